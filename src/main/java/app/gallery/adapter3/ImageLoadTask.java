/*
 * Turns a source list of media into the adapter's display list on a background thread, putting a
 * date header before the first item of each calendar day. onPreExecute stamps the start time and,
 * for very large lists, shows a progress dialog; doInBackground builds the new list; onPostExecute
 * installs it, refreshes the grid, sends local broadcasts and reports the elapsed time as an
 * analytics event. The adapter's dialogEnabled and timing fields are the state the two classes
 * share.
 */
package app.gallery.adapter3;

import com.umeng.analytics.MobclickAgent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.gallery.model.MediaItem;
import app.helper.ViewStringHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
    public ProgressDialog progressDialog;
    public final ArrayList<MediaItem> sourceItems;
    public final GalleryAdapter adapter;

    public ImageLoadTask(GalleryAdapter adapter, ArrayList<MediaItem> sourceItems) {
        this.adapter = adapter;
        this.sourceItems = sourceItems;
    }

    @Override
    public ArrayList<MediaItem> doInBackground(Void[] params) {
        ArrayList<MediaItem> temp = null;
        try {
            // time format
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
            temp = new ArrayList<>();
            temp.clear();
            int size = sourceItems.size();
            ArrayList<String> dateList = new ArrayList<>();
            dateList.clear();
            // A header is added only the first time a day appears in source order, so items from a
            // day seen earlier get no second header and sit under whichever header precedes them.
            for (int i = 0; i < size; i++) {
                MediaItem sourceItem = sourceItems.get(i);
                MediaItem item = new MediaItem();
                // dateAdded is in seconds; multiplying by 1000L keeps the math in long, so
                // 3,000,000 seconds gives 3,000,000,000 ms instead of wrapping past the int limit.
                String date = dateFormat.format(new Date(sourceItem.dateAdded * 1000L));
                boolean isTimedHeader = false;
                if (!dateList.contains(date)) {
                    dateList.add(date);
                    isTimedHeader = true;
                    // add a new time header view item
                    item.viewType = 0;
                    item.path = "time_item";
                    item.dateLabel = date;
                    temp.add(item);
                }
                // The header object is already in the list, so the media row needs a fresh item.
                if (isTimedHeader) {
                    item = new MediaItem();
                }
                // add a normal video/photo item
                item.viewType = 1;
                item.dateAdded = sourceItem.dateAdded;
                item.duration = sourceItem.duration;
                item.displayName = sourceItem.displayName;
                item.path = sourceItem.path;
                temp.add(item);
            }
        } catch (Exception e) {
            // Any failure gives null, which onPostExecute treats as a failed load.
            temp = null;
        }
        return temp;
    }

    @Override
    public void onPostExecute(ArrayList<MediaItem> result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Replacing the whole list and calling notifyDataSetChanged redraws every row.
                adapter.displayItems = result;
                adapter.notifyDataSetChanged();
                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("show_folder_image"));
                adapter.loadEndTime = System.currentTimeMillis();
                // Elapsed time is sent in seconds, so 2500 ms becomes "2.5s"; 10000 ms or more is
                // sent as "11s".
                if (adapter.loadEndTime - adapter.loadStartTime < 10000) {
                    MobclickAgent.onEvent(adapter.context, "image_loading_time_para",
                            String.valueOf((adapter.loadEndTime - adapter.loadStartTime) * 1.0f / 1000) + "s");
                } else {
                    MobclickAgent.onEvent(adapter.context, "image_loading_time_para", "11s");
                }
                adapter.dialogEnabled = true;
                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("dismiss_progressdialog"));
            } catch (Exception e) {
            }
        } else {
            // On failure the adapter keeps its previous list, but the dialog flag and the progress
            // dialog are still reset.
            adapter.dialogEnabled = true;
            ViewStringHelper.sendActionIntent("dismiss_progressdialog", LocalBroadcastManager.getInstance(adapter.context));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog appears only above 10000 items and only while dialogEnabled is true; the
            // start time is stamped either way.
            if (sourceItems.size() > 10000 && adapter.dialogEnabled) {
                progressDialog = new ProgressDialog(adapter.context);
                progressDialog.setMessage("Loading...");
                // Back can cancel the dialog, but a touch outside it cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
            adapter.loadStartTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }
}
