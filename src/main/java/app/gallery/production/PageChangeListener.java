/*
 * Reacts to events from the activity's view pager. Selecting page 0 while albums are shown turns
 * paging off. Any scroll state that is not idle hides the scroll-to-top layout and restores the
 * tab strip's alpha 150 ms later, undoing the transparency set when albums are left. When the
 * pager becomes idle, a pending album-tab selection loads the folder at index 1, and the current
 * title is saved to AlbumState.albumName.
 */
package app.gallery.production;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.image.singleselector.ImageProductionActivity;

import app.gallery.state.AlbumState;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final ImageProductionActivity activity;

    public PageChangeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Pages other than 0 are ignored.
        if (arg0 != 0) {
            return;
        }
        if (activity.isShowingAlbums) {
            activity.viewPager.setIsCanScroll(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // State 0 is SCROLL_STATE_IDLE; dragging (1) and settling (2) take this branch.
        if (arg0 != 0) {
            if (activity.smoothToTopLayout != null) {
                activity.smoothToTopLayout.setVisibility(View.GONE);
            }
            // Handler() binds to the calling thread's looper, so the alpha change runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.tabStrip.setAlpha(1.0f);
                }
            }, 150L);
            return;
        }
        // Once idle after returning to albums, this loads the item at index 1. A list holding
        // exactly one album does not pass the size check and is skipped.
        if (activity.albumTabSelected) {
            if (activity.imageFolders != null) {
                if (activity.imageFolders.size() > 1) {
                    if (activity.imageGrid != null) {
                        activity.imageGrid.setAlpha(0.0f);
                    }
                    activity.loadFolder(activity.imageFolders.get(1));
                    // The flag is cleared only after a folder is loaded, so with one folder or
                    // fewer it stays set and is tried again at the next idle.
                    activity.albumTabSelected = false;
                    activity.showFirstAlbum = true;
                }
            }
        }
        // Remember the current folder title once the pager is idle
        if (activity.folderNameText != null) {
            String text = activity.folderNameText.getText().toString();
            // An empty title does not overwrite the stored album name.
            if (!TextUtils.isEmpty(text)) {
                AlbumState.albumName = text;
            }
        }
    }
}
