/*
 * Makes the activity's capture controls visible again: the take-photo button, avatar image,
 * gallery thumbnail and bottom bar. Each view is null-checked on its own, so a missing one is
 * skipped without stopping the rest. Because it changes views, it has to run on the UI thread.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class ShowPreviewViewsRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public ShowPreviewViewsRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        View view = this.activity.takePhotoButton;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        ImageView imageView = this.activity.avatarImageView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView v = this.activity.galleryThumbnail;
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        RelativeLayout rl = this.activity.bottomBar;
        if (rl != null) {
            rl.setVisibility(View.VISIBLE);
        }
    }
}
