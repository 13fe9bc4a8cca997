/*
 * Click handler that queries the media store for its first row, ordered newest first. It copies
 * that row's fields into the activity's public fields and builds a details dialog from them. The
 * dialog shows name, time, size, dimensions and path, and has an OK button that dismisses it.
 */
package app.imageselector.listeners;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallery.imageselector.ImageSelectorActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog with the details of the newest video in the media store.
 */
public class ImageDetailClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageDetailClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The query asks only for the id, name, path, size, date taken and dimensions. Ordering by
        // datetaken DESC makes the first row the most recent.
        Cursor cursor = this.activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name", "_data", "_size", "datetaken", "width", "height"}, null, null, "datetaken DESC");
        // If the resolver returns null, the activity fields keep whatever values they held before,
        // and the dialog is built from those.
        if (cursor != null) {
            // If the result is empty, there is nothing to show.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // Every column is read as a String, including size, date and dimensions; the parsing
            // further down depends on that.
            this.activity.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
            this.activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
            this.activity.size = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
            this.activity.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            this.activity.width = cursor.getString(cursor.getColumnIndexOrThrow("width"));
            this.activity.height = cursor.getString(cursor.getColumnIndexOrThrow("height"));
            cursor.close();
        }
        // The dialog reads only the activity fields, not the cursor, which is closed by this
        // point.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View contentView = View.inflate(this.activity, R.layout.dialog_image_detail, null);
        builder.setView(contentView);
        TextView txt_size = (TextView) contentView.findViewById(R.id.size);
        TextView txt_path = (TextView) contentView.findViewById(R.id.path);
        LinearLayout ll_ok = (LinearLayout) contentView.findViewById(R.id.ok);
        // The extension is dropped from the name; a name with no dot is kept whole.
        int dot = this.activity.displayName.lastIndexOf(".");
        if (dot >= 0) {
            this.activity.displayName = this.activity.displayName.substring(0, dot);
        }
        ((TextView) contentView.findViewById(R.id.title)).setText(this.activity.getResources().getString(R.string.image_title) + " : " + this.activity.displayName);
        ((TextView) contentView.findViewById(R.id.time)).setText(this.activity.getResources().getString(R.string.image_time) + " : " + this.activity.dateFormat.format(Long.valueOf(this.activity.dateTaken)));
        ((TextView) contentView.findViewById(R.id.width)).setText(this.activity.getResources().getString(R.string.image_width) + " : " + this.activity.width);
        ((TextView) contentView.findViewById(R.id.height)).setText(this.activity.getResources().getString(R.string.image_height) + " : " + this.activity.height);
        // Sizes are in bytes and use integer division. For example, 3,145,728 bytes is 3072 KB,
        // which is over 1024, so it shows "3 MB". 512,000 bytes shows "500 KB". Exactly 1,048,576
        // bytes is 1024 KB, which is not over 1024, so it shows "1024 KB". A size string that is
        // not numeric throws NumberFormatException.
        if (Long.valueOf(this.activity.size) / 1024L > 1024L) {
            txt_size.setText(this.activity.getResources().getString(R.string.image_size) + " : " + ((Long.valueOf(this.activity.size).longValue() / 1024) / 1024) + " MB");
        } else {
            txt_size.setText(this.activity.getResources().getString(R.string.image_size) + " : " + (Long.valueOf(this.activity.size).longValue() / 1024) + " KB");
        }
        txt_path.setText(this.activity.getResources().getString(R.string.image_path) + " : " + this.activity.path);
        // The OK button's listener dismisses this created dialog instance.
        AlertDialog build = builder.create();
        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
        builder.setCancelable(true);
        // Any exception from show() is caught and ignored, so the dialog simply does not appear.
        try {
            build.show();
        } catch (Exception e) {
        }
    }
}
