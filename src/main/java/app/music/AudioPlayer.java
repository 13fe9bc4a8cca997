/*
 * Wraps one ExoPlayer built in the constructor. play and pause only switch playWhenReady, so
 * nothing sounds until something else has prepared the player with a source, which this class
 * never does itself.
 */
package app.music;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * The crop screen's player: an ExoPlayer with the song's source, a second source over the same
 * file for the clipped range, and the audio session id that the visualizer attaches to.
 */
public class AudioPlayer {
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public MediaSource clippedSource;
    public int audioSessionId;

    public AudioPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /** The position in ms within what is playing: the clipped range once one is set. */
    public long getPosition() {
        // With a clipped range starting at 30000 ms, a reading of 5000 means 35000 ms into the
        // file.
        return player.getCurrentPosition();
    }
}
