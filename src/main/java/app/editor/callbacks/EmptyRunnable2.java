/*
 * Does nothing when run, and its constructor ignores the activity argument.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class EmptyRunnable2 implements Runnable {
    public EmptyRunnable2(VideoEditActivity activity) {
    }

    @Override
    public final void run() {
    }
}
