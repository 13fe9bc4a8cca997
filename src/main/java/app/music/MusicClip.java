/*
 * Song state for the crop screen; setRange is its only behaviour and re-prepares the attached
 * player on every call.
 */
package app.music;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * The song on the crop screen: its name, its length (offset, duration), the chosen range in ms,
 * the volume (speed) and its player.
 */
public class MusicClip {
    public String path;
    public long baseTime;
    public long offset;
    public long duration;
    public long startTime;
    public long endTime;
    public float speed = 1.0f;
    public AudioPlayer player;

    /** Keeps the range and has the player play only that part of the source. */
    public void setRange(int start, int end, MediaSource source) {
        startTime = start;
        endTime = end;
        // ClippingMediaSource takes microseconds, so a start of 1500 ms becomes 1500000. The long
        // literal keeps ranges past about 35 minutes from overflowing int. player must be attached
        // first or this throws.
        player.player.prepare(new ClippingMediaSource(source, start * 1000L, end * 1000L));
    }
}
