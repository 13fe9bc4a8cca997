package app.gallery.production;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.ShowProductionImageActivity;

/**
 * Same steps as PreviewResetRunnable: position 0, rebind, then alpha 1.
 */
public class PreviewRefreshRunnable implements Runnable {
    public final ShowProductionImageActivity activity;

    public PreviewRefreshRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.previewController.position = 0;
        activity.previewController.bindView(activity.previewView);
        activity.previewView.setAlpha(1f);
    }
}
