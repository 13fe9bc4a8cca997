/*
 * Handles a tap on a folder row. It marks the row as selected in FolderAdapter2 and redraws the
 * whole list. When a selection listener is set, it also has the listener's activity open that
 * folder and then close the folder list.
 */
package app.gallery.adapter;

import android.view.View;

import app.imageselector.listeners.PhotoSelectAdapterListener;
import app.folder.Folder;

public class FolderClickListener2 implements View.OnClickListener {

    public final FolderAdapter2 folderAdapter;
    public final Folder folder;
    public final FolderAdapter2.FolderViewHolder holder;

    public FolderClickListener2(FolderAdapter2 folderAdapter, FolderAdapter2.FolderViewHolder holder, Folder folder) {
        this.folderAdapter = folderAdapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns the row's index at tap time. If the item is being removed it
        // returns -1, and then no row shows the icon.
        folderAdapter.selectedPosition = holder.getAdapterPosition();
        // 刷新列表
        folderAdapter.notifyDataSetChanged();
        FolderAdapter2.FolderSelectionListener listener = folderAdapter.folderSelectionListener;
        if (listener != null) {
            PhotoSelectAdapterListener adapterListener = (PhotoSelectAdapterListener) listener;
            adapterListener.activity.selectFolder(folder);
            adapterListener.activity.closeFolder();
        }
    }
}
