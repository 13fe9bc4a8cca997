/*
 * The constructor ignores its MainActivity argument, so an instance holds no reference to the
 * activity.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

/** Runnable whose run() does nothing. */
public final class MainEmptyTask implements Runnable {
    public MainEmptyTask(MainActivity mainActivity) {
    }

    @Override
    public void run() {
    }
}
