/*
 * Receives the album list that a media scan has built.
 */
package app.gallery.loader2;

import app.gallery.model2.AlbumItem;

import java.util.ArrayList;

public interface LoadCallback {
    void onFoldersLoaded(ArrayList<AlbumItem> folders);
}
