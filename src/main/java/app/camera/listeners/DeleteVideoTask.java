/*
 * Deletes the video shown in ShowVideoActivity on a background thread, then closes that activity.
 * onPreExecute shows the activity's progress dialog, doInBackground removes the media store row
 * and the file, and onPostExecute dismisses the dialog and finishes the activity whatever the
 * outcome.
 */
package app.camera.listeners;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.camera.function.main.p009ui.ShowVideoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

public class DeleteVideoTask extends AsyncTask<Void, Void, Void> {
   public final ShowVideoActivity activity;
   public DeleteVideoTask(ShowVideoActivity activity) {
       this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Locking on the ShowVideoActivity class keeps two deletions from running at once.
        synchronized(ShowVideoActivity.class) {
            try {
                File videoDelete = new File(activity.videoPath);
                // A missing file skips every step, including the scan, and goes straight to
                // return.
                if(videoDelete.exists()) {
                    // Reads every external video row and matches on the _data column, since only
                    // the file path is known here.
                    Cursor cursor = this.activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id", "_data"}, null, null, null);
                    if(cursor != null) {
                        try {
                            while(cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                // The path comparison is exact, and the loop stops at the first
                                // match, so at most one row is deleted.
                                if(path != null && path.equals(videoDelete.getPath())) {
                                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                    this.activity.getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            "_id=" + id, null);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // A failed lookup leaves the file in place
                            return null;
                        } finally {
                            // Runs on both the early return and the normal exit, so the cursor is
                            // always released.
                            cursor.close();
                        }
                    }
                    new ShowVideoActivity.MediaScanner(this.activity.getApplicationContext(), videoDelete.getPath());
                    videoDelete.delete();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            ProgressDialog dialog = this.activity.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Reached after any outcome of doInBackground, since every path there returns null.
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            ProgressDialog dialog = this.activity.progressDialog;
            if (dialog != null && !dialog.isShowing()) {
                this.activity.progressDialog.show();
            }
        } catch (Exception e) {
        }
    }
}
