/*
 * Reacts to focus changes for one player. A gain restarts it through its focus-aware start. A
 * permanent or transient loss pauses it through its PlayerController, but only if it is playing.
 * Other values, such as a duck request, are ignored.
 */
package com.camera.audiofocus;

import android.media.AudioManager;

import frame.index.PlayerController;

public class PlayerFocusListener implements AudioFocusManager.FocusListener {
    public FocusAwareMediaPlayer player;

    public PlayerFocusListener(FocusAwareMediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override
    public void onFocusChange(int focusChange) {
        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    FocusAwareMediaPlayer mediaPlayer = this.player;
                    boolean playing = mediaPlayer.isPlaying();
                    // The player must also be a PlayerController.PlayerHolder. The cast runs even
                    // when the player is not playing, and throws ClassCastException otherwise.
                    PlayerController.PlayerHolder holder = (PlayerController.PlayerHolder) mediaPlayer;
                    if (playing) {
                        holder.controller.pause();
                        return;
                    }
                    return;
                }
                return;
            }
            FocusAwareMediaPlayer mediaPlayer = this.player;
            boolean playing = mediaPlayer.isPlaying();
            PlayerController.PlayerHolder holder = (PlayerController.PlayerHolder) mediaPlayer;
            if (playing) {
                holder.controller.pause();
            }
        } else {
            // Runs on every gain, whether or not this listener paused the player.
            this.player.start();
        }
    }
}
