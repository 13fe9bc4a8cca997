/*
 * Carries out the delete confirmed in the dialog. doInBackground reads the activity's filePath and
 * removes both the MediaStore row and the file. onPostExecute, on the main thread, either drops
 * the row from the list or launches the system consent prompt. The caught
 * RecoverableSecurityException and the needsUserPermission flag pass between those two steps
 * through activity fields. After consent, the activity's onActivityResult finishes the delete.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.app.RecoverableSecurityException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.media.utils.MediaUtils;

import app.media.MediaScanner;

import java.io.File;

/**
 * Deletes the video chosen in the activity, off the main thread. It returns true only if the path
 * passed the MediaUtils.isVideoFile check and no exception was thrown.
 */
public class DeleteVideoTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Chain back to the dialog listener, adapter and activity that hold the path, position and
     * list.
     */
    public final ConfirmDeleteListener confirmListener;

    public DeleteVideoTask(ConfirmDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {

        try {

            if (MediaUtils.isVideoFile(confirmListener.deleteDialogListener.adapter.activity.filePath)) {

                // From Android 10 the row is deleted through the content URI from
                // MediaUtils.getVideoMediaUri. For media the app does not own, this can throw
                // RecoverableSecurityException, which is caught below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File file = new File(confirmListener.deleteDialogListener.adapter.activity.filePath);
                    // If the file no longer exists, nothing is deleted, yet the task still returns
                    // true and the row is removed.
                    if (file.exists()) {
                        confirmListener.deleteDialogListener.adapter.activity.getApplicationContext().getContentResolver().delete(MediaUtils.getVideoMediaUri(confirmListener.deleteDialogListener.adapter.activity
                                , confirmListener.deleteDialogListener.adapter.activity.filePath), null, null);
                        file.delete();
                    }
                } else {

                    File file = new File(confirmListener.deleteDialogListener.adapter.activity.filePath);
                    if (file.exists()) {
                        // Below Android 10, every video row is scanned and its DATA path compared
                        // exactly with the file path. Only the first match is deleted, by _ID.
                        Cursor c = confirmListener.deleteDialogListener.adapter.activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
                        if (c != null) {
                            while (c.moveToNext()) {
                                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                // A row whose DATA is null throws here, and the task returns
                                // false.
                                if (path.equals(file.getPath())) {
                                    String id = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                    confirmListener.deleteDialogListener.adapter.activity.getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                                    break;
                                }
                            }
                            c.close();
                        }
                        new MediaScanner(confirmListener.deleteDialogListener.adapter.activity.getApplicationContext(), file.getPath());
                        file.delete();
                    }
                }

                // A path that fails isVideoFile skips every step and reaches the last return
                // false, so its row stays.
                return true;
            }
        } catch (RecoverableSecurityException securityException) {
            // Read back by onPostExecute on the main thread to start the consent prompt.
            confirmListener.deleteDialogListener.adapter.activity.needsUserPermission = true;
            confirmListener.deleteDialogListener.adapter.activity.securityException = securityException;
            return false;
        } catch (Exception | Error e) {
            return false;
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            if (result) {
                // Removes by the listener's position, the same index stored as selectedIndex.
                // videoCount is resynced because getItemCount returns it rather than the list
                // size.
                confirmListener.deleteDialogListener.adapter.activity.videoPaths.remove(confirmListener.deleteDialogListener.position);
                confirmListener.deleteDialogListener.adapter.activity.videoCount
                        = confirmListener.deleteDialogListener.adapter.activity.videoPaths.size();
                confirmListener.deleteDialogListener.adapter.notifyDataSetChanged();

                if (confirmListener.deleteDialogListener.adapter.activity.videoPaths.size() == 0) {
                    confirmListener.deleteDialogListener.adapter.activity.emptyTipsView.setVisibility(View.VISIBLE);
                    confirmListener.deleteDialogListener.adapter.activity.videoList.setVisibility(View.GONE);
                }

            } else {

                if (confirmListener.deleteDialogListener.adapter.activity.needsUserPermission) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Request code 3 sends the prompt's result to
                        // DownloadDetailActivity.onActivityResult, which repeats the delete using
                        // filePath and selectedIndex.
                        confirmListener.deleteDialogListener.adapter.activity.startIntentSenderForResult(confirmListener.deleteDialogListener.adapter.activity.securityException.getUserAction().getActionIntent().getIntentSender(), 3
                                , null, 0, 0, 0, null);
                    }
                    // Cleared so a later plain failure does not launch the prompt again.
                    confirmListener.deleteDialogListener.adapter.activity.needsUserPermission = false;
                }
            }
        } catch (Error | Exception e) {

        }

    }
}
