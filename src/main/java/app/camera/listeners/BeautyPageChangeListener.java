/*
 * Keeps the activity's four beauty selection flags in step with the beauty pager when a page is
 * selected. Each page from 0 to 3 sets one flag true (skin, isLongPressing, facelift,
 * contrastEnabled in that order) and clears the other three, then calls refreshBeautyButtons. The
 * index mapping matches the setCurrentItem calls in the four beauty click listeners.
 */
package app.camera.listeners;

import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/** Refreshes buttons on beauty panel page change.
 */
public class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public BeautyPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the final selected page matters, so scroll offsets and scroll state changes are
     * ignored.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position outside 0 to 3 matches no case and leaves the flags and buttons unchanged.
        switch (position) {
            case 0:
                activity.isSkinSelected = true;
                activity.isLongPressing = false;
                activity.isFaceliftSelected = false;
                activity.contrastEnabled = false;
                activity.refreshBeautyButtons();
                break;
            case 1:
                activity.isSkinSelected = false;
                activity.isLongPressing = true;
                activity.isFaceliftSelected = false;
                activity.contrastEnabled = false;
                activity.refreshBeautyButtons();
                break;
            case 2:
                activity.isSkinSelected = false;
                activity.isLongPressing = false;
                activity.isFaceliftSelected = true;
                activity.contrastEnabled = false;
                activity.refreshBeautyButtons();
                break;
            case 3:
                activity.isSkinSelected = false;
                activity.isLongPressing = false;
                activity.isFaceliftSelected = false;
                activity.contrastEnabled = true;
                activity.refreshBeautyButtons();
                break;
        }
    }
}
