/*
 * Reacts to page changes in ImageProductionActivity's ViewPager. When page 0 is selected, it may
 * load the second entry of imageFolders if albumTabSelected is set, and it records the folder
 * title in AlbumState.albumName. Selecting any other page hides the scroll-to-top layout and sets
 * the tab strip to full alpha 150 ms later. When paging goes idle while the albums view is
 * showing, pager scrolling is locked.
 */
package app.gallery.listener;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.image.singleselector.ImageProductionActivity;

import app.gallery.state.AlbumState;
import com.umeng.analytics.MobclickAgent;

/**
 * 处理ViewPager page变化时的事件
 */

public class ImageProductionPageListener implements ViewPager.OnPageChangeListener {
    public final ImageProductionActivity activity;

    public ImageProductionPageListener(ImageProductionActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onPageSelected(int position) {
        // This new-user event is sent on every page selection while the preference is true.
        if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
            MobclickAgent.onEvent(activity, "newuser_operation_para", "scan-photo");
        }
        // Loading needs albumTabSelected, which ImageProductionBackClickListener sets, and more
        // than one folder. With 0 or 1 folders nothing loads and the flag stays set.
        if(position == 0 && activity.albumTabSelected) {
            if(activity.imageFolders != null && activity.imageFolders.size() > 1) {
                if(activity.imageGrid != null) {
                    activity.imageGrid.setAlpha(0f);
                }
                // Index 1, the second folder, is loaded after the grid has been set to alpha 0.
                activity.loadFolder(activity.imageFolders.get(1));
                // Clearing the flag stops later returns to page 0 from loading again until the
                // flag is set once more.
                activity.albumTabSelected = false;
            }
        }
        if(activity.folderNameText != null && position == 0) {
            String title = activity.folderNameText.getText().toString();
            // An empty title leaves the previous albumName in place.
            if(!TextUtils.isEmpty(title)) {
                AlbumState.albumName = title;
            }
        }

        if(position != 0) {
            if(activity.smoothToTopLayout != null) {
                activity.smoothToTopLayout.setVisibility(View.GONE);
            }
            // new Handler() binds to the calling thread's looper. Page callbacks arrive on the UI
            // thread, so the alpha change runs there 150 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.tabStrip.setAlpha(1f);
                }
            }, 150);
        }
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE, so scrolling is locked only once the pager has
        // stopped moving.
        if (arg0 == 0 && activity.isShowingAlbums) {
            activity.viewPager.setIsCanScroll(false);
        }
    }
}
