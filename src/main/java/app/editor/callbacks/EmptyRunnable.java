/*
 * Runnable whose run does nothing, and the activity passed to its constructor is not kept.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class EmptyRunnable implements Runnable {
    public EmptyRunnable(MainActivity activity) {
    }

    @Override
    public void run() {

    }
}
