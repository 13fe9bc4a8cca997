package app.gallery.adapter3;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.gallery.ProductionSelectCallback;

import com.umeng.analytics.MobclickAgent;
import app.gallery.data.GalleryHelper;
import app.gallery.model.AlbumItem;

/**
 * Opens the tapped album: hides the folder panel, ends selection mode and loads the folder into
 * the grid.
 */
public class AlbumClickListener implements View.OnClickListener {
    public final AlbumFolderAdapter adapter;
    public final AlbumFolderAdapter.FolderViewHolder holder;
    public final AlbumItem folder;

    public AlbumClickListener(AlbumFolderAdapter adapter, AlbumFolderAdapter.FolderViewHolder holder, AlbumItem folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        // Only acts when a listener is set; the cast assumes it is a ProductionSelectCallback and
        // throws ClassCastException otherwise.
        if (adapter.selectListener != null) {
            ImageProductionActivity activity = ((ProductionSelectCallback) adapter.selectListener).activity;
            activity.folderPanel.setVisibility(View.GONE);
            // The pager and grid are made transparent here; the new content is shown again later
            // through showFolder.
            activity.contentPager.setAlpha(0.0F);
            activity.photoRecycler.setAlpha(0.0F);
            activity.folderPicked = true;
            activity.folderListVisible = false;
            activity.pickMode = false;
            GalleryAdapter galleryAdapter = activity.galleryAdapter;
            galleryAdapter.selectMode = false;
            galleryAdapter.pendingPositions = null;
            // Selection is cleared before the redraw, so no stale checkmarks stay in the new
            // album.
            galleryAdapter.resetSelection();
            activity.galleryAdapter.notifyDataSetChanged();
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.GONE);
            activity.backButton.setVisibility(View.VISIBLE);
            // GalleryHelper.currentAlbum is set to the name as well, so later screens know which
            // album is open.
            String name = GalleryHelper.currentAlbum = folder.name;
            activity.albumTitle.setText(name);
            // Compared against the localized favourite title, so the event only fires in the
            // current locale's wording.
            if (folder.name.equals(activity.getResources().getString(R.string.my_favorite))) {
                MobclickAgent.onEvent(activity, "album_click_favourite");
            }
            // The pager goes back to its first page before the folder is shown.
            activity.contentPager.setCurrentItem(0);
            activity.showFolder(folder);
        }
    }
}
