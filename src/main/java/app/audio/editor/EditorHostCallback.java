/*
 * Holds an AnimationFragment as an AnimationPagerFragment.Listener and declares no methods of its
 * own.
 */
package app.audio.editor;

public final class EditorHostCallback implements AnimationPagerFragment.Listener {

    public final AnimationFragment host;

    public EditorHostCallback(AnimationFragment host) {
        this.host = host;
    }
}
