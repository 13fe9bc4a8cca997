/*
 * Handles a tap on a folder card by switching the hosting ImageProductionActivity from its album
 * list into that folder's contents. It refreshes the folder adapter, then works through the
 * adapter's listener, cast to ImageProductionActivity.ProductionCallback, to reach the activity.
 * It hides the tab strip and the share, delete and favorite buttons, clears any multi-select state
 * in the grid adapter, stores the folder name in AlbumState and finally asks the activity to load
 * the folder.
 */
package app.gallery.adapter2;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;
import app.gallery.model.ImageFolder;
import app.gallery.state.AlbumState;

public class FolderClickListener implements View.OnClickListener {
    public final ImageFolder folder;
    public final FolderAdapter folderAdapter;
    public final FolderAdapter.FolderViewHolder holder;

    public FolderClickListener(FolderAdapter folderAdapter, FolderAdapter.FolderViewHolder folderViewHolder, ImageFolder imageFolder) {
        this.folderAdapter = folderAdapter;
        this.holder = folderViewHolder;
        this.folder = imageFolder;
    }

    @Override
    public void onClick(View view) {
        this.holder.getAdapterPosition();

        this.folderAdapter.notifyDataSetChanged();

        FolderAdapter.FolderSelectionListener folderSelectionListener = this.folderAdapter.listener;

        if (folderSelectionListener != null) {
            ImageFolder imageFolder = this.folder;
            // The cast requires the listener to be a ProductionCallback; any other implementation
            // throws ClassCastException.
            ImageProductionActivity.ProductionCallback productionCallback = (ImageProductionActivity.ProductionCallback) folderSelectionListener;
            productionCallback.activity.tabStrip.setVisibility(View.GONE);

            // The pager and grid are made fully transparent rather than hidden, so they stay laid
            // out while the folder loads.
            productionCallback.activity.viewPager.setAlpha(0f);
            productionCallback.activity.imageGrid.setAlpha(0f);

            productionCallback.activity.isShowingAlbums = true;
            productionCallback.activity.albumTabSelected = false;

            MediaGridAdapter imageGridAdapter = productionCallback.activity.imageAdapter;
            // Leaving selection mode here makes the next grid tap open an item instead of toggling
            // it.
            imageGridAdapter.selectionMode = false;
            imageGridAdapter.selectedPositions = null;
            imageGridAdapter.clearSelected();

            productionCallback.activity.imageAdapter.notifyDataSetChanged();

            productionCallback.activity.shareImage.setVisibility(View.GONE);
            productionCallback.activity.deleteImage.setVisibility(View.GONE);
            productionCallback.activity.favoriteImage.setVisibility(View.GONE);

            productionCallback.activity.closeButton.setVisibility(View.GONE);
            productionCallback.activity.backButton.setVisibility(View.VISIBLE);

            // AlbumState.albumName is shared static state that ImageItemClickListener also
            // overwrites from the title text.
            AlbumState.albumName = imageFolder.name;
            productionCallback.activity.folderNameText.setText(AlbumState.albumName);

            // The analytics event is sent only when the name equals the localized my_favorite
            // string.
            if (imageFolder.name.equals(productionCallback.activity.getResources().getString(R.string.my_favorite))) {
                MobclickAgent.onEvent(productionCallback.activity, "album_click_favourite");
            }

            // The pager is reset to its first page before loadFolder so the loaded folder is shown
            // there.
            productionCallback.activity.viewPager.setCurrentItem(0);
            productionCallback.activity.loadFolder(imageFolder);
        }
    }
}
