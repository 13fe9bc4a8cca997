package app.gallery.production;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;

public class ShowAlbumsRunnable implements Runnable {
    public final ImageProductionActivity activity;

    public ShowAlbumsRunnable(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.showingAlbums) {
            activity.tabs.setVisibility(View.VISIBLE);
            activity.tabs.setAlpha(0.0f);
            activity.viewPager.setCurrentItem(1);
            activity.showingAlbums = false;
            activity.viewPager.setIsCanScroll(true);
            activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
            activity.returnedToAlbums = true;
        }
    }
}
