/*
 * Handles a tap on an album row by switching the hosting screen from its album list to that
 * folder's contents. It only acts when the adapter has a select listener, and it reaches the
 * activity through that listener. Before the folder loads, the activity's grid adapter leaves
 * selection mode and drops its selected items, so earlier picks don't carry into the new folder.
 * The folder's name goes both into the title view and into the shared AlbumState.albumName.
 */
package app.gallery.adapter3;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

import com.umeng.analytics.MobclickAgent;
import app.gallery.adapter2.MediaGridAdapter;
import app.gallery.state.AlbumState;
import app.gallery.model.ImageFolder;

public class AlbumClickListener implements View.OnClickListener {
    public final AlbumFolderAdapter adapter;
    public final AlbumFolderAdapter.FolderViewHolder holder;
    public final ImageFolder folder;

    public AlbumClickListener(AlbumFolderAdapter adapter, AlbumFolderAdapter.FolderViewHolder holder, ImageFolder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        if (adapter.selectListener != null) {
            // Precondition: selectListener must be an ImageProductionActivity.ProductionCallback,
            // because any other FolderSelectListener makes this cast throw.
            ImageProductionActivity activity = ((ImageProductionActivity.ProductionCallback) adapter.selectListener).activity;
            activity.tabStrip.setVisibility(View.GONE);
            activity.viewPager.setAlpha(0.0F);
            activity.imageGrid.setAlpha(0.0F);
            activity.isShowingAlbums = true;
            activity.albumTabSelected = false;
            activity.pickMode = false;
            MediaGridAdapter galleryAdapter = activity.imageAdapter;
            // The flags are reset first and the selected set is cleared next, so the redraw that
            // follows shows no checked cells.
            galleryAdapter.selectionMode = false;
            galleryAdapter.selectedPositions = null;
            galleryAdapter.clearSelected();
            activity.imageAdapter.notifyDataSetChanged();
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.GONE);
            activity.backButton.setVisibility(View.VISIBLE);
            String name = AlbumState.albumName = folder.name;
            activity.folderNameText.setText(name);
            // A separate analytics event is sent only when the folder name equals the localized
            // favorites label.
            if (folder.name.equals(activity.getResources().getString(R.string.my_favorite))) {
                MobclickAgent.onEvent(activity, "album_click_favourite");
            }
            // The pager is sent to its first page before the folder's items are loaded.
            activity.viewPager.setCurrentItem(0);
            activity.loadFolder(folder);
        }
    }
}
