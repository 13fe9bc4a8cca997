/*
 * Groups a list of media items into folders: the first folder holds the whole list under the
 * localized all-videos label, then one folder per parent directory name, created on first sight
 * and reused afterwards. It also holds static per-extension counters that VideoLoadTask zeroes,
 * fills and logs on each run, so every task instance shares them.
 */
package imageselector.media;

import android.content.Context;
import android.util.Log;

import app.camera.listeners.Analytics;

import app.folder.Folder;
import app.folder.Image;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class FolderGrouper {

    public interface FolderCallback {
        void onFoldersReady(ArrayList<Folder> foldersList);
    }

    /**
     * Zeroed at the start of each VideoLoadTask run and incremented once per file with the
     * matching extension.
     */
    public static int mkvCount = 0;
    public static int mp4Count = 0;
    public static int aviCount = 0;
    public static int datCount = 0;
    public static int asfCount = 0;
    public static int movCount = 0;
    public static int flvCount = 0;
    public static int f4vCount = 0;
    public static int rmvbCount = 0;
    public static int tsCount = 0;
    public static int vobCount = 0;
    public static int webmCount = 0;
    public static int wmvCount = 0;

    /**
     * Folders keep insertion order: all-videos first, then directories in the order their first
     * image appears in the list.
     */
    public static ArrayList<Folder> groupByFolder(Context context, ArrayList<Image> images) {
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(new Folder(context.getResources().getString(R.string.all_videos), images));
        if (!images.isEmpty()) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                Image image = images.get(i);
                final Folder folder = splitFolder(image.path, folders);
                if (folder != null) {
                    folder.addImage(images.get(i));
                }
            }
        }
        return folders;
    }

    // Finds or creates the folder named after the parent directory of the path; null when no name is found
    private static Folder splitFolder(String path, ArrayList<Folder> folders) {
        String name = "";
        if (Analytics.isNotEmpty(path)) {
            String[] split = path.split(File.separator);
            if (split.length >= 2) {
                name = split[split.length - 2];
            }
        }
        // Logs the chosen name once for each image passed in.
        Log.d("ImageModel", "splitFolder: name = " + name);
        if (Analytics.isNotEmpty(name)) {
            if (!folders.isEmpty()) {
                int size = folders.size();
                for (int i = 0; i < size; i++) {
                    Folder folder = folders.get(i);
                    // Exact, case-sensitive match, so Camera and camera become separate folders.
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
