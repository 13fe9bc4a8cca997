/*
 * Receives the folder list once MediaLoader finishes, on the loader's thread.
 */
package app.gallery.loader;

import app.gallery.model.ImageFolder;

import java.util.ArrayList;

//获取相册数据回调
public interface FoldersCallback {

    void onFoldersLoaded(ArrayList<ImageFolder> folders);

}
