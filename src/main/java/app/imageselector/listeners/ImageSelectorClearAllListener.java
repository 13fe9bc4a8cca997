/*
 * Click handler for clear-all. It switches the activity to page 0 and appends an entry to both the
 * activity's and the shared static selection lists. It then refreshes the selected-items adapter,
 * stops nested scrolling, and posts handler message 1 after 100 ms. Finally it hides the clear
 * view.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class ImageSelectorClearAllListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorClearAllListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectPage(0);
        this.activity.selectedImages.add(null);
        ImageSelectorActivity.allSelectedImages.add(null);
        this.activity.selectedAdapter.notifyDataSetChanged();
        this.activity.selectedRecyclerView.setNestedScrollingEnabled(false);
        this.activity.handler.sendEmptyMessageDelayed(1, 100L);
        this.activity.clearView.setVisibility(View.GONE);
    }
}
