/*
 * Creates a MediaPlayer, a DefaultBandwidthMeter and an adaptive track selection factory when
 * constructed and exposes them as public fields for other code to use.
 */
package app.player;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class MediaHolder {
    public String TAG = MediaHolder.class.getName();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    public AdaptiveTrackSelection.Factory selector;

    public MediaHolder() {
        selector = new AdaptiveTrackSelection.Factory();
    }
}
