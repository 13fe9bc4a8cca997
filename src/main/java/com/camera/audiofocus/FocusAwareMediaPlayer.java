/*
 * MediaPlayer that belongs to the shared AudioFocusManager's listener set from construction until
 * release. It plays only while audio focus is held and requests focus itself when needed.
 */
package com.camera.audiofocus;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class FocusAwareMediaPlayer extends MediaPlayer {
    public AudioFocusManager focusManager;
    public AudioFocusManager.FocusListener focusListener;

    public FocusAwareMediaPlayer() {
        AudioFocusManager manager = AudioFocusManager.instance;
        this.focusManager = manager;
        this.focusListener = new PlayerFocusListener(this);
        AudioFocusManager.FocusListener listener = this.focusListener;
        synchronized (manager) {
            manager.listeners.add(listener);
        }
    }

    @Override
    public void release() {
        AudioFocusManager manager = this.focusManager;
        AudioFocusManager.FocusListener listener = this.focusListener;
        synchronized (manager) {
            manager.listeners.remove(listener);
        }
        super.release();
    }

    @Override
    public void start() {
        AudioFocusManager manager = this.focusManager;
        // Skips the lock when focus is already held.
        if (manager.focusState == AudioManager.AUDIOFOCUS_GAIN) {
            super.start();
            return;
        }
        synchronized (manager) {
            if (manager.focusState != AudioManager.AUDIOFOCUS_GAIN) {
                // requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED, which equals
                // AUDIOFOCUS_GAIN (both are 1), so storing the result marks focus as held. A
                // refusal stores 0, and start then does nothing. The check repeats under the lock
                // in case another thread gained focus meanwhile.
                manager.focusState = manager.audioManager.requestAudioFocus(manager.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // Plays only this player once the request is granted; other registered players stay as they are.
            if (manager.focusState == AudioManager.AUDIOFOCUS_GAIN) {
                super.start();
            }
        }
    }
}
