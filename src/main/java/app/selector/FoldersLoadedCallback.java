/*
 * Takes the folder list produced by the image load, stores it on the pager fragment, then selects
 * the first folder on the UI thread. When the fragment has no activity, the list is still stored
 * but nothing is selected, and a null or empty list selects nothing.
 */
package app.selector;

import app.folder.Folder;
import imageselector.media.FolderGrouper;

import android.app.Activity;

import java.util.ArrayList;

public class FoldersLoadedCallback implements FolderGrouper.FolderCallback {
    public final ImagePagerFragment fragment;

    public FoldersLoadedCallback(ImagePagerFragment imagePagerFragment) {
        this.fragment = imagePagerFragment;
    }

    @Override
    public void onFoldersReady(ArrayList<Folder> arrayList) {
        this.fragment.folders = arrayList;
        Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }
        // selectFolder touches the RecyclerView, so it must run on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (FoldersLoadedCallback.this.fragment.folders != null && !FoldersLoadedCallback.this.fragment.folders.isEmpty()) {
                    if (FoldersLoadedCallback.this.fragment.folders != null) {
                        FoldersLoadedCallback.this.fragment.folders.isEmpty();
                    }
                    FoldersLoadedCallback.this.fragment.selectFolder(FoldersLoadedCallback.this.fragment.folders.get(0));
                }
            }
        });
    }
}
