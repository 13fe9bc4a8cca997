package app.player;

import android.media.MediaPlayer;

import c.l.b.b.g1.n;

/**
 * Holds a MediaPlayer and a track selector that is built on a bandwidth meter.
 */
public class MediaHolder {
    public String TAG = MediaHolder.class.getName();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public n bandwidthMeter = new n();
    public c.l.b.b.e1.a_2.d_2 selector;

    public MediaHolder() {
        selector = new c.l.b.b.e1.a_2.d_2(bandwidthMeter);
    }
}
