/*
 * Leaves multi-select mode in ImageProductionActivity when the close button is tapped, ignoring
 * taps within 1000 ms of the shared timestamp. It returns the toolbar to browsing: the back button
 * is shown and the close, share, delete and favorite buttons are hidden. It then turns off the
 * adapter's selection mode, redraws the adapter and clears the selected items.
 */
package app.gallery.listener;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

/**
 * 处理点击关闭按钮，退出多选模式
 */

public class ImageProductionResetClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ImageProductionResetClickListener(ImageProductionActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - activity.timestamp;
        if (timeD > 1000) {
            activity.backButton.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.imageAdapter.selectionMode = false;
            // selectedPositions is nulled here and rebuilt by ImageProductionScrollListener the
            // next time the grid goes idle.
            activity.imageAdapter.selectedPositions = null;
            activity.imageAdapter.notifyDataSetChanged();
            // The adapter is redrawn before clearSelected() runs; the clearing itself happens
            // inside the adapter.
            activity.imageAdapter.clearSelected();
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
