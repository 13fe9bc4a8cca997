/*
 * When the activity is showing albums, switches the pager to page 1, makes the tab strip visible
 * but transparent and turns paging back on. It also resets the title to the albums string and sets
 * albumTabSelected for PageChangeListener. Otherwise it does nothing. These are the same steps as
 * the album branch of the back button.
 */
package app.gallery.production;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

public class ShowAlbumsRunnable implements Runnable {
    public final ImageProductionActivity activity;

    public ShowAlbumsRunnable(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isShowingAlbums) {
            activity.tabStrip.setVisibility(View.VISIBLE);
            activity.tabStrip.setAlpha(0.0f);
            activity.viewPager.setCurrentItem(1);
            activity.isShowingAlbums = false;
            activity.viewPager.setIsCanScroll(true);
            activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
            activity.albumTabSelected = true;
        }
    }
}
