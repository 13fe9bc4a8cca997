/*
 * Builds the grid's day-grouped list on a background thread and installs it in the
 * MediaGridAdapter. onPreExecute shows a progress dialog and records the start time.
 * doInBackground collects the distinct day strings, sorts them newest first with
 * DateFolderComparator, and emits a header item with viewType 0 followed by copies of that day's
 * items with viewType 1. onPostExecute swaps the list into the adapter, broadcasts
 * "show_folder_image" and reports the load time to analytics.
 */
package app.gallery.adapter2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.umeng.analytics.MobclickAgent;
import app.gallery.model.MediaItem;
import app.helper.ViewStringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoadFoldersTask extends AsyncTask {

    /**
     * Raw list that doInBackground treats as MediaItem entries.
     */
    public final ArrayList images;
    public final MediaGridAdapter adapter;
    public ProgressDialog progressDialog;

    public LoadFoldersTask(MediaGridAdapter adapter, ArrayList images) {
        this.adapter = adapter;
        this.images = images;
    }

    // Groups the items by day, each group led by a header item
    @Override
    public Object doInBackground(Object[] params) {
        ArrayList<Object> result = new ArrayList<Object>();

        ArrayList<String> dates = new ArrayList<String>();
        // The set removes repeated day strings; its alphabetical order is replaced by the date
        // sort below.
        TreeSet<String> dateSet = new TreeSet<String>();
        dateSet.clear();

        // Each item is reduced to month, day and year, so items from the same day share one key.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

        for (MediaItem imageEntity : (ArrayList<MediaItem>) this.images) {
            // dateAdded is in seconds and Date expects milliseconds, so 1500 becomes 1500000L.
            treeSetAdd(dateSet, sdf.format(new Date(imageEntity.dateAdded * 1000L)));
        }
        dates.clear();
        dates.addAll(dateSet);

        // The comparator parses the strings back with the same format and puts later dates first.
        Collections.sort(dates, new DateFolderComparator(this, sdf));

        result.clear();

        // Each day scans the whole input list again, so the work grows with days times items.
        for (String s : dates) {

            MediaItem pItem = new MediaItem();
            pItem.viewType = 0;
            // Headers carry a fixed placeholder path; ImageItemClickListener excludes them by
            // viewType, not by path.
            pItem.path = "tiem_item";
            pItem.dateLabel = s;
            result.add(pItem);

            for (MediaItem imageEntity : (ArrayList<MediaItem>) this.images) {
                if (sdf.format(new Date(imageEntity.dateAdded * 1000L)).equals(s)) {
                    // A new item is built with only these four fields copied, so any other field
                    // keeps its default.
                    MediaItem cItem = new MediaItem();
                    cItem.viewType = 1;
                    cItem.dateAdded = imageEntity.dateAdded;
                    cItem.duration = imageEntity.duration;
                    cItem.displayName = imageEntity.displayName;
                    cItem.path = imageEntity.path;

                    result.add(cItem);
                }
            }
        }
        return result;
    }

    private static void treeSetAdd(TreeSet<String> set, String value) {
        set.add(value);
    }

    @Override
    public void onPostExecute(Object object) {
        ArrayList result = (ArrayList) object;
        super.onPostExecute(result);

        if (result != null) {
            this.progressDialog.dismiss();

            // The adapter's items are replaced wholesale by the grouped list.
            this.adapter.items = result;
            this.adapter.notifyDataSetChanged();

            ViewStringHelper.sendActionIntent("show_folder_image", LocalBroadcastManager.getInstance(this.adapter.context));

            this.adapter.endMillis = System.currentTimeMillis();

            // Loads under ten seconds are reported in seconds, so 2350 ms becomes "2.35s". Longer
            // loads are all reported as "11s".
            if(this.adapter.endMillis - this.adapter.startMillis < 10000){
                float time = ((this.adapter.endMillis - this.adapter.startMillis) * 1.0f) / 1000;
                MobclickAgent.onEvent(this.adapter.context,"image_loading_time_para", time + "s");
            }else {
                MobclickAgent.onEvent(this.adapter.context, "image_loading_time_para", "11s");
            }
        } else {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {
            this.progressDialog = new ProgressDialog(this.adapter.context);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(false);

            try {
                this.progressDialog.show();
            } catch (Exception ignored) {
            }

            // The start time is stored on the adapter so onPostExecute can compute the elapsed
            // time.
            this.adapter.startMillis = System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }

}
