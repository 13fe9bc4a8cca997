/*
 * Runnable that sets up the folder list once folders exist. It marks folders enabled and gives the
 * recycler a vertical layout and a FolderAdapter2 with a selection listener. Then it selects the
 * first folder.
 */
package app.imageselector.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.FolderAdapter2;
import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectLoadRunnable implements Runnable {

    public final PhotoSelectLoadCallback owner;

    public PhotoSelectLoadRunnable(PhotoSelectLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a null or empty folderList it returns before touching any views, so
        // folderList.get(0) below is reached only when there is at least one folder.
        if (this.owner.activity.folderList == null || this.owner.activity.folderList.isEmpty()) {
            return;
        }
        if (!(this.owner.activity.folderList == null || this.owner.activity.folderList.isEmpty())) {
            this.owner.activity.folderEnabled = true;
            // 1 is the vertical orientation, and false means not reversed.
            this.owner.activity.folderRecycler.setLayoutManager(new LinearLayoutManager(this.owner.activity, 1, false));
            FolderAdapter2 folderAdapter2 = new FolderAdapter2(this.owner.activity, this.owner.activity.folderList);
            folderAdapter2.folderSelectionListener = new PhotoSelectAdapterListener(this.owner.activity);
            this.owner.activity.folderRecycler.setAdapter(folderAdapter2);
        }
        // The first folder becomes the initial selection.
        this.owner.activity.selectFolder(this.owner.activity.folderList.get(0));
    }
}
