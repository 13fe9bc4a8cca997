/*
 * One callback carrying the keyboard's new height and the current orientation.
 */
package app.editor.task;

/** Told by KeyboardHeightProvider when the soft keyboard's height changes. */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
