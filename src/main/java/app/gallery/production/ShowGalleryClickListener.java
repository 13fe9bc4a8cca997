package app.gallery.production;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;

public class ShowGalleryClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ShowGalleryClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long millis = System.currentTimeMillis();

        if (millis - activity.lastUpdateTime > 500L) {
            activity.backButton.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.galleryAdapter.selectMode = false;
            activity.galleryAdapter.pendingPositions = null;
            activity.galleryAdapter.notifyDataSetChanged();
            activity.galleryAdapter.clearSelected();
            activity.lastUpdateTime = System.currentTimeMillis();
        }
    }
}
