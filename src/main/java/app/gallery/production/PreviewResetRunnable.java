package app.gallery.production;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.ShowProductionImageActivity;

/**
 * Rebinds the preview to the first item and makes it visible again.
 */
public class PreviewResetRunnable implements Runnable{
    public final ShowProductionImageActivity activity;

    public PreviewResetRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.previewController.position = 0;
        activity.previewController.bindView(activity.previewView);
        activity.previewView.setAlpha(1f);
    }
}
