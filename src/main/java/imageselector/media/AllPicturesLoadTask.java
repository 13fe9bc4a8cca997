/*
 * Queries the device's image store, keeps images with a positive size, orders them newest first
 * and groups them into folders by parent directory. The first folder holds every image under the
 * localized all-pictures label, and splitFolder finds or adds one folder per directory name. run
 * then stores the list in the callback's activity and posts a PhotoSelectLoadRunnable to that
 * activity's UI thread, setting the field before the post.
 */
package imageselector.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.camera.listeners.Analytics;
import app.imageselector.listeners.PhotoSelectLoadCallback;
import app.imageselector.listeners.PhotoSelectLoadRunnable;

import app.folder.Folder;
import app.folder.Image;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AllPicturesLoadTask implements Runnable {

    public final Context context;
    public final PictureResultListener callback;

    /**
     * callback must be a PhotoSelectLoadCallback, since run casts it without checking.
     */
    public AllPicturesLoadTask(Context context, PictureResultListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
         // Sorted by DATE_ADDED ascending; the later reverse makes the list newest first.
         Cursor cursor = context.getApplicationContext().getContentResolver()
                 .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                     new String[]{
                         MediaStore.Images.Media.DATA,
                         MediaStore.Images.Media.DISPLAY_NAME,
                         MediaStore.Images.Media.DATE_ADDED,
                         MediaStore.Images.Media.SIZE,
                         MediaStore.Images.Media._ID},
                         null,
                         null,
                         MediaStore.Images.Media.DATE_ADDED);
        ArrayList<Image> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows with a size of zero or below are skipped.
                if (size > 0) {
                    result.add(new Image(path , dateAdded, title, 1));
                }
            }

            cursor.close();
        }
        Collections.reverse(result);
        ArrayList<Folder> folders = new ArrayList<>();
        // Index 0 is the all-pictures folder, built from the full result list rather than filled
        // by splitFolder.
        folders.add(new Folder(context.getResources().getString(R.string.all_pictures), result));
        if (!result.isEmpty()) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                Image image = result.get(i);
                // An image whose path yields no directory name gets no folder of its own but still
                // appears in the all-pictures folder.
                final Folder folder = splitFolder(image.path, folders);
                if (folder != null) {
                    folder.addImage(result.get(i));
                }
            }
        }
        PhotoSelectLoadCallback listener = (PhotoSelectLoadCallback) callback;
        listener.activity.folderList = folders;
        // folderList is assigned before the runnable is posted, so it is already in place when the
        // runnable runs.
        listener.activity.runOnUiThread(new PhotoSelectLoadRunnable(listener));
    }

    // Finds or creates the folder named after the parent directory of the path; null when no name is found
    private Folder splitFolder(String path, ArrayList<Folder> folders) {
        String name = "";
        if (Analytics.isNotEmpty(path)) {
            // For example /storage/emulated/0/DCIM/Camera/a.jpg splits into parts ending in Camera
            // and a.jpg, and Camera becomes the folder name.
            String[] split = path.split(File.separator);
            if (split.length >= 2) {
                name = split[split.length - 2];
            }
        }
        if (Analytics.isNotEmpty(name)) {
            if (!folders.isEmpty()) {
                int size = folders.size();
                // Linear search by name, so each image costs one pass over the folders found so
                // far.
                for (int i = 0; i < size; i++) {
                    Folder folder = folders.get(i);
                    if (name.equals(folder.name)) {
                        return folder;
                    }
                }
            }
            Folder newFolder = new Folder(name);
            folders.add(newFolder);
            return newFolder;
        }
        return null;
    }
}
