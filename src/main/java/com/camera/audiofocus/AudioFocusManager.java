/*
 * Holds one app-wide audio focus state and a set of FocusListener players. The platform calls the
 * inner listener, which records the new focus value and passes it to each registered listener. The
 * listener set is guarded by synchronizing on the manager. focusState starts as a transient loss,
 * so the first focus-aware start requests focus.
 */
package com.camera.audiofocus;

import android.content.Context;
import android.media.AudioManager;

import com.camera.function.main.p009ui.CameraApplication;

import java.util.HashSet;
import java.util.Set;

public class AudioFocusManager {
    public static final AudioFocusManager instance = new AudioFocusManager();
    public AudioManager audioManager;
    public Set<FocusListener> listeners = new HashSet<>();
    public int focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    public AudioFocusManager() {
        try {
            AudioContextHolder holder = AudioContextHolder.instance;
            if (holder == null) {
                AudioContextHolder.instance = new AudioContextHolder();
                AudioContextHolder.instance.context = CameraApplication.instance;
                holder = AudioContextHolder.instance;
            }
            // Creates the context holder lazily from the application instance; if this path
            // throws, the service is fetched straight from the application instead.
            this.audioManager = (AudioManager) holder.context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            this.audioManager = (AudioManager) CameraApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public void notifyListeners() {
        Set<FocusListener> listenersCopy;
        synchronized (this) {
            // Copying under the lock and notifying outside it lets a listener be added or removed
            // during notification, for example by release. This avoids a
            // ConcurrentModificationException.
            listenersCopy = new HashSet<>(this.listeners);
        }
        for (FocusListener focusListener : listenersCopy) {
            focusListener.onFocusChange(this.focusState);
        }
    }

    public interface FocusListener {

        void onFocusChange(int focusChange);
    }

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public AudioFocusManager manager;

        public AudioFocusListener(AudioFocusManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // After a permanent loss the request is abandoned, so the next start must request
            // focus again.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                AudioFocusManager.this.audioManager.abandonAudioFocus(this);
            }
            // Listeners receive focusState, so this callback records the change before notifying.
            this.manager.focusState = focusChange;
            this.manager.notifyListeners();
        }
    }
}
