/*
 * Pager listener that keeps activeSelectedList pointing at the selection list of the page in view.
 * Page 1 uses the images adapter's list and page 0 the videos adapter's list.
 */
package app.imageselector.listeners;

import androidx.viewpager.widget.ViewPager;

import com.gallery.imageselector.ImageSelectorActivity;

public class ImageSelectorPageListener implements ViewPager.OnPageChangeListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorPageListener(ImageSelectorActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 leaves activeSelectedList unchanged. The field points at
        // the adapter's own list, so later changes through it reach that adapter.
        if (position == 1) {
            this.activity.activeSelectedList = this.activity.imagesPage.adapter.selectedImages;
        } else if (position == 0) {
            this.activity.activeSelectedList = this.activity.videosPage.adapter.selectedItems;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
