/*
 * Handles a tap on a folder row. It marks the row selected in the adapter. When a listener is set,
 * it also shows that folder in the page for the activity's current tab, sets the title and closes
 * the folder list.
 */
package app.gallery.adapter;

import android.view.View;

import app.folder.Folder;
import app.imageselector.listeners.PhotoAdapterListener;

import com.gallery.imageselector.ImageSelectorActivity;

public class FolderClickListener implements View.OnClickListener {

    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;
    public final Folder folder;

    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time. RecyclerView gives NO_POSITION (-1) for a row not
        // yet laid out, and then no row matches selectedPosition, so every tick hides.
        int position = holder.getAdapterPosition();
        adapter.selectedPosition = position;
        // Rebinds all rows so that the previously selected row's tick clears.
        adapter.notifyDataSetChanged();
        FolderAdapter.FolderSelectListener listener = adapter.listener;
        if (listener != null) {
            // The listener is the activity's folder handler: show this folder in the current tab's fragment
            PhotoAdapterListener handler = (PhotoAdapterListener) listener;
            ImageSelectorActivity activity = handler.activity;
            int tab = activity.currentTab;
            // Tab 1 is the images page and tab 0 the videos page. On any other tab no page
            // changes, but the title and close still run.
            if (tab == 1) {
                activity.imagesPage.selectFolder(folder);
            } else if (tab == 0) {
                activity.videosPage.selectFolder(folder);
            }
            handler.activity.titleView.setText(folder.name);
            handler.activity.closeFolderList();
        }
    }
}
