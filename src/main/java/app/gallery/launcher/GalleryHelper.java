/*
 * Starts ImageProductionActivity with three extras: the selection limit, the single-pick flag and
 * the folder path. The public static fields hold a folder path and a selected-item list that any
 * caller can read or replace.
 */
package app.gallery.launcher;

import android.app.Activity;
import android.content.Intent;

import app.gallery.model2.MediaItem;

import com.image.singleselector.ImageProductionActivity;

import java.util.ArrayList;

public class GalleryHelper {
    public static String folderPath = null;
    public static ArrayList<MediaItem> selectedImages = new ArrayList();

    public static void launch(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, String path) {
        int activityRequestCode = requestCode;
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        // The target activity reads these three extra keys, so their names must match there.
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("is_single", isSingle);
        intent.putExtra("folder_path", path);
        activity.startActivity(intent);
    }
}
