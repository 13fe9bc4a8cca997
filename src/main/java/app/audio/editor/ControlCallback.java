/*
 * Holds an AnimationFragment as a NetAnimationFragment.AnimationListener and declares no methods
 * of its own.
 */
package app.audio.editor;

public final class ControlCallback implements NetAnimationFragment.AnimationListener {

    public final AnimationFragment host;

    public ControlCallback(AnimationFragment host) {
        this.host = host;
    }
}
