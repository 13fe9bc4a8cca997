/*
 * Links a focus-aware media player to the object that pauses it: the holder keeps a fixed
 * controller, and the code handling lost focus calls pause through it.
 */
package frame.index;

import com.camera.audiofocus.FocusAwareMediaPlayer;

/**
 * What pauses a player's sound when audio focus goes (PlayerFocusListener); the player that it
 * drives is a PlayerHolder.
 */
public interface PlayerController {
    void pause();

    /** A focus-aware player that knows the controller it pauses through. */
    class PlayerHolder extends FocusAwareMediaPlayer {
        public final PlayerController controller;

        public PlayerHolder(PlayerController controller) {
            this.controller = controller;
        }
    }
}
