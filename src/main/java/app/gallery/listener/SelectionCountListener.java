/*
 * Updates the selection toolbar of the ImageProductionActivity whenever the grid adapter reports a
 * selection change; only the count is used, not the item or the flag. A positive count shows the
 * favorite, delete and share buttons, swaps the back button for the close button and writes the
 * count label.
 */
package app.gallery.listener;

import android.view.View;

import app.gallery.adapter2.MediaGridAdapter;
import app.gallery.model.MediaItem;
import com.image.singleselector.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class SelectionCountListener implements MediaGridAdapter.SelectionListener {
    public final ImageProductionActivity activity;

    public SelectionCountListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(MediaItem item, boolean selected, int count) {
        if (count > 0) {
            activity.favoriteImage.setVisibility(View.VISIBLE);
            activity.deleteImage.setVisibility(View.VISIBLE);
            activity.shareImage.setVisibility(View.VISIBLE);
            activity.selectCountText.setText(count + " " + activity.getResources().getString(R.string.image_selected));

            activity.closeButton.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.GONE);
        } else {
            // A count of zero only resets the label to 0; buttons made visible earlier keep their
            // current visibility.
            activity.selectCountText.setText("0 " + activity.getResources().getString(R.string.image_selected));
        }
    }

}
