/*
 * Runs the delete for rows on the adapter's fallback path. The background step deletes the
 * MediaStore row and the file for the activity's filePath. The main-thread step then updates the
 * list or asks for consent. A RecoverableSecurityException is parked in activity fields with
 * needsUserPermission set, so onPostExecute can launch the system prompt. onActivityResult in the
 * activity completes the delete afterwards.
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
 * Same delete steps as DeleteVideoTask, started from the fallback rows' dialog. It returns true
 * only if the path passed MediaUtils.isVideoFile and no exception was thrown.
 */
public class DeleteVideoTaskAlt extends AsyncTask<Void, Void, Boolean> {

    /**
     * Route to the row position and to the activity that holds filePath and videoPaths.
     */
    public final ConfirmDeleteListenerAlt confirmListener;

    public DeleteVideoTaskAlt(ConfirmDeleteListenerAlt confirmListener) {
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

                // On Android 10 and later, deletion goes through the media content URI. Deleting
                // media the app does not own can raise RecoverableSecurityException, handled in
                // the catch below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File file = new File(confirmListener.deleteDialogListener.adapter.activity.filePath);
                    // A missing file deletes nothing but still reaches return true, so the row is
                    // dropped from the list.
                    if (file.exists()) {
                        confirmListener.deleteDialogListener.adapter.activity.getApplicationContext().getContentResolver().delete(MediaUtils.getVideoMediaUri(confirmListener.deleteDialogListener.adapter.activity
                                , confirmListener.deleteDialogListener.adapter.activity.filePath), null, null);
                        file.delete();
                    }
                } else {

                    File file = new File(confirmListener.deleteDialogListener.adapter.activity.filePath);
                    if (file.exists()) {
                        // Older versions find the row by reading _ID and DATA for every video and
                        // matching DATA exactly against the path. The loop stops at the first hit.
                        Cursor c = confirmListener.deleteDialogListener.adapter.activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
                        if (c != null) {
                            while (c.moveToNext()) {
                                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                // A null DATA value throws at this point, which makes the task
                                // return false.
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

                // Non-video paths never get here; they fall to the final return false and keep
                // their row.
                return true;
            }
        } catch (RecoverableSecurityException securityException) {
            // The main-thread step checks this flag and uses the stored exception's user action.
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
                // The position given to the dialog listener equals selectedIndex. videoCount must
                // follow the list size because the adapter counts rows from it.
                confirmListener.deleteDialogListener.adapter.activity.videoPaths.remove(confirmListener.deleteDialogListener.position);
                confirmListener.deleteDialogListener.adapter.activity.videoCount
                        = confirmListener.deleteDialogListener.adapter.activity.videoPaths.size();
                confirmListener.deleteDialogListener.adapter.notifyDataSetChanged();

                // With no videos left, the empty tip is shown in place of the list.
                if (confirmListener.deleteDialogListener.adapter.activity.videoPaths.size() == 0) {
                    confirmListener.deleteDialogListener.adapter.activity.emptyTipsView.setVisibility(View.VISIBLE);
                    confirmListener.deleteDialogListener.adapter.activity.videoList.setVisibility(View.GONE);
                }

            } else {

                if (confirmListener.deleteDialogListener.adapter.activity.needsUserPermission) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Request code 3 is the one onActivityResult handles, repeating the delete
                        // there with filePath and selectedIndex.
                        confirmListener.deleteDialogListener.adapter.activity.startIntentSenderForResult(confirmListener.deleteDialogListener.adapter.activity.securityException.getUserAction().getActionIntent().getIntentSender(), 3
                                , null, 0, 0, 0, null);
                    }
                    // Reset after one prompt so a later failure of another kind does not reopen
                    // it.
                    confirmListener.deleteDialogListener.adapter.activity.needsUserPermission = false;
                }
            }
        } catch (Error | Exception e) {

        }

    }
}
