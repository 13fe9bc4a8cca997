/*
 * Rebinds the preview: it reaches the activity through three levels of outer holders, points the
 * preview controller at the previous position, binds the preview view and then makes it fully
 * opaque.
 */
package app.gallery.production;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.PreviewPageHolder;

public class PreviewAlphaRunnable implements Runnable {
    public final PreviewPageHolder parentHolder;

    public PreviewAlphaRunnable(PreviewPageHolder parentHolder) {
        this.parentHolder = parentHolder;
    }

    @Override
    public void run() {
        // The position is one less than outer2's, so outer2.position 3 gives
        // previewController.position 2.
        parentHolder.outer3.outer2.outer1.activity.previewController.position = parentHolder.outer3.outer2.position - 1;
        parentHolder.outer3.outer2.outer1.activity.previewController.bindView(parentHolder.outer3.outer2.outer1.activity.previewView);
        parentHolder.outer3.outer2.outer1.activity.previewView.setAlpha(1f);
    }
}
