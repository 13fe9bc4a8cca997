/*
 * Deletes the media selected in ImageProductionActivity once the user confirms a dialog. For each
 * selected path, MediaUtils decides whether it is a video or an image. The matching MediaStore row
 * is found by scanning the DATA column and deleted, then the file is removed, MediaScanner is run
 * on the path, and matching entries are dropped from AlbumState.favorites. The adapter's entries
 * are then counted to choose between two endings. One broadcasts "finish_activity" and relaunches
 * the gallery; the other leaves selection mode and reloads the current album. Taps within 1000 ms
 * of the shared timestamp are ignored.
 */
package app.gallery.listener;

import app.media.MediaScanner;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.gallery.model.MediaItem;
import app.media.utils.MediaUtils;
import app.gallery.state.AlbumState;
import app.gallery.launcher.GalleryHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 处理点击删除
 */

public class ImageProductionDeleteClickListener implements View.OnClickListener {
    /**
     * The activity whose adapter selection, toolbar buttons, title and timestamp this listener
     * reads and changes.
     */
    public final ImageProductionActivity activity;

    public ImageProductionDeleteClickListener(ImageProductionActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - activity.timestamp;
        if (timeD > 1000) {
            // The dialog is built on every accepted tap, and nothing is deleted until its positive
            // button runs.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.delete_tips)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A failure on one file is logged and the rest of the batch goes on.
                            // Any other exception is logged and the selection is cleared.
                            dialog.dismiss();
                            try {
                                // This is the adapter's own selection list rather than a new one,
                                // and it is cleared at the end of the handler.
                                final ArrayList<MediaItem> list = activity.imageAdapter.selectedItems;
                                if (list != null && list.size() > 0) {
                                    int count = list.size();
                                    // count is taken once before the loop; the loop body does not
                                    // add to or remove from the selection list.
                                    for (int i = 0; i < count; i++) {
                                        // The try sits around each item, so a failing path is
                                        // logged and the loop moves on to the next one.
                                        try {
                                        String imagePath = list.get(i).path;
                                        // A path takes the video branch only if MediaUtils does
                                        // not class it as an image and does class it as a video.
                                        // Every other path, including unrecognised types, takes
                                        // the image branch.
                                        if (!MediaUtils.isImageFile(imagePath)
                                                && MediaUtils.isVideoFile(imagePath)) {
                                            File file = new File(imagePath);
                                            // A path with no file on disk is skipped entirely: no
                                            // MediaStore lookup, no delete and no favorites
                                            // change.
                                            if (file.exists()) {
                                                // The query has no selection, so it returns every
                                                // external video row, and the loop below compares
                                                // each row's DATA value with this path.
                                                Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                        new String[]{
                                                                MediaStore.Video.VideoColumns._ID,
                                                                MediaStore.Video.VideoColumns.DATA}, null, null, null);
                                                if (cursor != null) {
                                                    while (cursor.moveToNext()) {

                                                        // Rows match only when file.getPath() equals the
                                                        // DATA string exactly. A differently written path to
                                                        // the same file matches no row, so no row is
                                                        // deleted.
                                                        if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)))) {
                                                            String _id = cursor.getString(cursor
                                                                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                                                            // The row found in the loop is deleted by its _ID,
                                                            // and the break stops at the first match.
                                                            activity.getApplicationContext().getContentResolver().delete(
                                                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                    MediaStore.Video.VideoColumns._ID
                                                                            + "=" + _id, null);
                                                            break;
                                                        }

                                                    }
                                                    // The cursor is closed after the loop whether or not
                                                    // a row matched.
                                                    cursor.close();
                                                }
                                                // The file is deleted after the row step, whatever
                                                // that step found.
                                                file.delete();
                                                // MediaScanner is given the deleted path; what it
                                                // does with it is up to that class.
                                                new MediaScanner(activity.getApplicationContext(), file.getPath());
                                                if(AlbumState.favorites.size() > 0) {
                                                    int selectedCount = AlbumState.favorites.size();
                                                    // Walking backwards keeps remove(j) from shifting
                                                    // entries not yet checked. With matches at 1 and 2,
                                                    // index 2 goes first and index 1 stays in place.
                                                    // Every match is removed, not just the first.
                                                    for (int j = selectedCount - 1; j >= 0; j--) {
                                                        if (AlbumState.favorites.get(j).path.equals(imagePath)) {
                                                            AlbumState.favorites.remove(j);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            File file = new File(imagePath);
                                            if (file.exists()) {
                                                // This is the same full-table scan as in the video
                                                // branch, run against the images table.
                                                Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        new String[]{
                                                                MediaStore.Images.ImageColumns._ID,
                                                                MediaStore.Images.ImageColumns.DATA}, null, null, null);
                                                if (cursor != null) {
                                                    while (cursor.moveToNext()) {

                                                        if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)))) {
                                                            String _id = cursor.getString(cursor
                                                                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                                            activity.getApplicationContext().getContentResolver().delete(
                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                    MediaStore.Images.ImageColumns._ID
                                                                            + "=" + _id, null);
                                                            break;
                                                        }

                                                    }
                                                    cursor.close();
                                                }
                                                file.delete();
                                                // Checking exists() after delete() detects a delete
                                                // that did not take effect. Only that case logs
                                                // "main_deletephoto_failed", and processing of the
                                                // item continues.
                                                if (file.exists()) {
                                                    MobclickAgent.onEvent(activity, "main_deletephoto_failed");
                                                }
                                                new MediaScanner(activity.getApplicationContext(), file.getPath());
                                                // Remove the preference stored under this path
                                                if (PreferenceManager.getDefaultSharedPreferences(activity).getString(imagePath, null) != null) {
                                                    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(imagePath).apply();
                                                }
                                                // 从已选列表中移除该文件
                                                if(AlbumState.favorites.size() > 0) {
                                                    int selectedCount = AlbumState.favorites.size();
                                                    // Backwards for the same reason as in the video
                                                    // branch, so every matching favorite is removed.
                                                    for (int j = selectedCount - 1; j >= 0; j--) {
                                                        if (AlbumState.favorites.get(j).path.equals(imagePath)) {
                                                            AlbumState.favorites.remove(j);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // items holds every adapter entry, including those whose viewType
                                // is not 0.
                                ArrayList<MediaItem>imageList = activity.imageAdapter.items;
                                int sizeAll = imageList.size();
                                // After the loop, remainCount is the number of entries with
                                // viewType 0.
                                int remainCount = 0;
                                if(sizeAll > 0) {
                                    for (int i = 0; i < sizeAll; i++) {
                                        int viewType = imageList.get(i).viewType;
                                        if(viewType == 0) {
                                            remainCount++;
                                        }
                                    }
                                }
                                // deleteCount is the size of the selection, which includes items
                                // whose file was missing or whose delete failed.
                                int deleteCount = list.size();
                                // extraFlag is true when the entries left after deletion outnumber
                                // the viewType 0 entries. With 20 entries, 5 of viewType 0 and 3
                                // deleted: 17 > 5, so the screen stays. With 15 deleted: 5 > 5
                                // fails, so the finish-and-relaunch branch runs.
                                if(sizeAll - deleteCount > remainCount) {
                                    activity.extraFlag = true;
                                }else {
                                    activity.extraFlag = false;
                                }

                                if(!activity.extraFlag) {
                                    activity.extraFlag = false;
                                    // The local "finish_activity" broadcast is sent before the
                                    // gallery is launched with no folder path.
                                    Intent filter = new Intent("finish_activity");
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(filter);
                                    GalleryHelper.launch(activity, 1, true, 0, null);
                                    // albumName is cleared after the launch, so the stored title
                                    // does not carry over.
                                    AlbumState.albumName = null;
                                }else {
                                    // The grid is set to alpha 0 ahead of reloadImages() below.
                                    if(activity.imageGrid != null) {
                                        activity.imageGrid.setAlpha(0f);
                                    }
                                    // This is the same toolbar reset as in
                                    // ImageProductionResetClickListener: the back button is shown,
                                    // the close, share, delete and favorite buttons are hidden,
                                    // and selection mode is turned off.
                                    activity.backButton.setVisibility(View.VISIBLE);
                                    activity.closeButton.setVisibility(View.GONE);
                                    activity.shareImage.setVisibility(View.GONE);
                                    activity.deleteImage.setVisibility(View.GONE);
                                    activity.favoriteImage.setVisibility(View.GONE);
                                    activity.imageAdapter.selectionMode = false;
                                    activity.imageAdapter.selectedPositions = null;
                                    activity.imageAdapter.notifyDataSetChanged();
                                    // ImageProductionPageListener records albumName when page 0 is
                                    // selected. A null value falls back to the albums string.
                                    String folderName = AlbumState.albumName;
                                    if(folderName != null) {
                                        activity.folderNameText.setText(folderName);
                                    }else {
                                        activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                                    }
                                    // extraFlag is false again on both branches before the handler
                                    // finishes.
                                    activity.extraFlag = false;
                                    activity.reloadImages();
                                }

                                // The selection is cleared after either branch. Because list
                                // refers to this same object, the list the loop read from is
                                // emptied too.
                                activity.imageAdapter.selectedItems.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The null check is needed here because the failure may have come
                                // from the selection list itself.
                                if (activity.imageAdapter.selectedItems != null) {
                                    activity.imageAdapter.selectedItems.clear();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            // Back cancels the dialog, but a touch outside it does not.
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(false);
            // An exception from show() is swallowed, and the timestamp below is still updated.
            try {
                alert.show();
            } catch (Exception e) {
            }
            // The timestamp is set when the dialog is offered, not when deletion runs, so the 1000
            // ms guard counts from opening the dialog.
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
