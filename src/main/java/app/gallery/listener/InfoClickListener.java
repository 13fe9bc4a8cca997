/*
 * Shows a details dialog for the item the viewer is paged to, after a 1000 ms startTime debounce.
 * Paths not recognized as video get a bounds-only bitmap decode for width and height, while videos
 * get a decoded frame. Each branch then scans the matching MediaStore table for a row whose DATA
 * equals the path, to fill in name, date taken, size, path and, for videos, duration. Results are
 * staged in activity fields (pendingPath, selectedPath, titleTextA, titleTextB, shareTextA,
 * shareTextB, lastActionTime). They are then written into the dialog_image_detail_show layout,
 * shown 330 dp wide.
 */
package app.gallery.listener;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import app.media.utils.MediaUtils;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.Date;
import app.util.common.DisplayUtilKt;

public class InfoClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public InfoClickListener(ShowProductionImageActivity image) {
        this.activity = image;
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the previous handled click are dropped; for example, startTime
        // 10000 and a click at 10900 does nothing.
        if (curTime - activity.startTime > 1000) {
            Cursor cursor;
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(
                            activity);

            // The new-user event fires while the new_user_statistics preference is true, which is
            // also its default when unset; the general info-click event is sent on every handled
            // click.
            boolean user_statistics_finish = sharedPreferences.getBoolean("new_user_statistics", true);
            if (user_statistics_finish)
                MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-information");

            MobclickAgent.onEvent(activity, "gallery_click_info");
            // The pager's page selects the path; an index outside imagePaths shows an error toast
            // instead of a dialog.
            int index = activity.pagerAdapter.page;
            if (index >= 0 && index < activity.imagePaths.size()) {
                Dialog dialog = null;
                activity.currentPath = activity.imagePaths.get(index);
                // The image branch runs for any path not recognized as video, so a file that is
                // neither type is also handled as an image.
                if (MediaUtils.isImageFile(activity.currentPath) || (!MediaUtils.isVideoFile(activity.currentPath))) {
                    // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight
                    // without allocating pixels; the options object belongs to the activity, so
                    // the flag is cleared afterwards or later decodes with these options would
                    // return only bounds.
                    activity.decodeOptions.inJustDecodeBounds = true;
                    // From API level Q on, the image is read through a content URI from MediaUtils
                    // and a file descriptor, otherwise directly by path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            parcelFileDescriptor = activity.getApplicationContext().getContentResolver().openFileDescriptor(MediaUtils.getImageMediaUri(activity, activity.currentPath), "r");
                            // A null descriptor skips decoding, so the bounds already in
                            // decodeOptions are what get shown.
                            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, activity.decodeOptions);
                            }
                        } catch (Throwable ex) {
                        } finally {
                            // The descriptor is closed in finally whether or not decoding threw; a
                            // failure while closing is ignored.
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (java.io.IOException e) {
                                }
                            }
                        }
                        // Width and height are kept as strings for the dialog text further down.
                        activity.shareTextA = String.valueOf(activity.decodeOptions.outWidth);
                        activity.shareTextB = String.valueOf(activity.decodeOptions.outHeight);
                    } else {
                        BitmapFactory.decodeFile(activity.currentPath, activity.decodeOptions);
                        activity.shareTextA = String.valueOf(activity.decodeOptions.outWidth);
                        activity.shareTextB = String.valueOf(activity.decodeOptions.outHeight);
                    }
                    activity.decodeOptions.inJustDecodeBounds = false;
                    // The query has no selection, so every image row is read and matched against
                    // the path in the loop below.
                    cursor = activity.getApplicationContext()
                            .getContentResolver()
                            .query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{
                                            ImageColumns._ID,
                                            ImageColumns.DISPLAY_NAME,
                                            ImageColumns.DATA,
                                            ImageColumns.SIZE,
                                            ImageColumns.DATE_TAKEN}, null,
                                    null, null);
                    File file = new File(activity.currentPath);
                    // A file with no row of its own shows its own name and path, and no date or
                    // size, instead of an earlier item's.
                    activity.pendingPath = file.getName();
                    activity.selectedPath = null;
                    activity.titleTextA = null;
                    activity.titleTextB = file.getPath();
                    // The loop does not stop at the first match, so when several rows share the
                    // path the last one wins; a null cursor leaves the fallback values set above.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(cursor
                                    .getColumnIndexOrThrow(ImageColumns.DATA));
                            if (data != null) {
                                // Only a row whose DATA equals the file path fills the fields.
                                if (data.equals(file.getPath())) {
                                    // A matching row supplies DISPLAY_NAME, DATE_TAKEN, SIZE in
                                    // bytes and the stored DATA path, all read as strings.
                                    activity.pendingPath = cursor.getString(cursor
                                            .getColumnIndexOrThrow(ImageColumns.DISPLAY_NAME));
                                    activity.selectedPath = cursor.getString(cursor
                                            .getColumnIndexOrThrow(ImageColumns.DATE_TAKEN));
                                    activity.titleTextA = cursor.getString(cursor.
                                            getColumnIndexOrThrow(ImageColumns.SIZE));
                                    activity.titleTextB = cursor.getString(cursor
                                            .getColumnIndexOrThrow(ImageColumns.DATA));
                                }
                            }
                        }
                        cursor.close();
                    }
                    // A new view tree is inflated on every handled click, so no text from an
                    // earlier dialog carries over.
                    final View dialogContent = View.inflate(activity, R.layout.dialog_image_detail_show, null);
                    final TextView dialog_name =
                            dialogContent.findViewById(R.id.title);
                    TextView dialog_address = (TextView) dialogContent.findViewById(R.id.detail_address);
                    TextView dialog_time =
                            dialogContent.findViewById(R.id.time);
                    TextView dialog_width =
                            dialogContent.findViewById(R.id.width);
                    TextView dialog_height =
                            dialogContent.findViewById(R.id.height);
                    TextView dialog_duration = (TextView) dialogContent.findViewById(R.id.duration);
                    // Still images have no duration, so that row is hidden.
                    dialog_duration.setVisibility(View.GONE);
                    TextView dialog_size =
                            dialogContent.findViewById(R.id.size);
                    TextView dialog_path =
                            dialogContent.findViewById(R.id.path);
                    LinearLayout dialog_ok = (LinearLayout) dialogContent.findViewById(R.id.ok);
                    // The extension is cut at the last dot, so photo.edit.jpg shows as photo.edit;
                    // a name without a dot is kept whole.
                    if (activity.pendingPath != null && activity.pendingPath.contains(".")) {
                        activity.pendingPath = activity.pendingPath.substring(0,
                                activity.pendingPath.lastIndexOf("."));
                    }
                    dialog_name.setText(activity.getResources().getString(R.string.image_title)
                            + ": " + activity.pendingPath);
                    try {

                        // DATE_TAKEN is parsed as epoch milliseconds and formatted with the
                        // activity's dateFormat; a null or non-numeric value throws
                        // NumberFormatException and the row reads failure.
                        dialog_time.setText(
                                activity.getResources().getString(R.string.image_time)
                                        + ": "
                                        + activity.dateFormat.format(Long
                                        .valueOf(activity.selectedPath)));
                    } catch (Resources.NotFoundException | NumberFormatException e) {
                        dialog_time.setText(
                                activity.getResources().getString(R.string.image_time) + ": failure");
                    }
                    // The address row shows only when locationTagsEnabled is set; a path with no
                    // stored entry shows the image_no_address text.
                    if (activity.locationTagsEnabled) {
                        dialog_address.setVisibility(View.VISIBLE);
                        // The address is stored in the default preferences under the image path
                        dialog_address.setText(activity.getResources().getString(R.string.image_address)
                                + ": "
                                + sharedPreferences.getString(activity.currentPath,
                                activity.getResources().getString(R.string.image_no_address)));
                    } else {
                        dialog_address.setVisibility(View.GONE);
                    }
                    dialog_width.setText(activity.getResources().getString(R.string.image_width)
                            + ": "
                            + activity.shareTextA);
                    dialog_height.setText(activity.getResources().getString(R.string.image_height)
                            + ": "
                            + activity.shareTextB);
                    // A null size means no MediaStore row matched the path, so the size row reads
                    // failure.
                    if (activity.titleTextA == null) {
                        dialog_size.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                    } else {
                        // Integer division decides the unit: above 1024 KB the size is shown in
                        // whole MB. For example, 3,500,000 bytes is 3417 KB and so shows 3 MB,
                        // while 1,048,576 bytes is exactly 1024 KB and shows 1024 KB.
                        if ((Long.valueOf(activity.titleTextA) / 1024) > 1024) {
                            dialog_size.setText(activity.getResources().getString(R.string.image_size)
                                    + ": "
                                    + Long.valueOf(activity.titleTextA) / 1024
                                    / 1024 + " MB");
                        } else {
                            dialog_size.setText(activity.getResources().getString(R.string.image_size)
                                    + ": "
                                    + Long.valueOf(activity.titleTextA) / 1024 + " KB");
                        }
                    }
                    dialog_path.setText(activity.getResources().getString(R.string.image_path) + ": "
                            + activity.titleTextB);

                    // The dialog receives the inflated content through ViewStringHelper together
                    // with a transparent color resource.
                    dialog = new Dialog(activity);
                    ViewStringHelper.setDialogContentAndLayout(dialog, dialogContent, android.R.color.transparent);
                    // The platform title divider is looked up by its android:id name; the null
                    // check covers themes where no view carries that id.
                    int titleDividerId = activity.getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = dialog.findViewById(titleDividerId);
                    if (titleDivider != null)
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    // dialog is assigned twice, so the anonymous listener captures this final
                    // copy; the OK area only dismisses the dialog.
                    final Dialog finalDialog1 = dialog;
                    dialog_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            finalDialog1.dismiss();
                        }
                    });
                    // Window attributes are set after show(): width is 330 dp converted to pixels,
                    // height -2 is WRAP_CONTENT, and the dialog is centered vertically. Back can
                    // cancel the dialog, but a touch outside it does not.
                    dialog.show();
                    WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
                    dialogParams.width = Math.round(DisplayUtilKt.dpToPx(activity, 330));
                    dialogParams.height = -2;
                    dialogParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow()
                            .setAttributes(dialogParams);
                } else {
                    // Dimensions come from a decoded frame; when no frame can be read, the sizes
                    // from the previous decode stay.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // From API level Q on, the retriever reads a content URI from MediaUtils,
                        // otherwise the raw path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            retriever.setDataSource(activity, MediaUtils.getVideoMediaUri(activity, activity.currentPath));
                        } else {
                            retriever.setDataSource(activity.currentPath);
                        }
                        // getFrameAtTime with no argument returns a representative frame or null;
                        // the bitmap is recycled right after its size is read, since only the
                        // dimensions are used.
                        Bitmap videoBitmap = retriever.getFrameAtTime();
                        if (videoBitmap != null) {
                            activity.shareTextA = String.valueOf(videoBitmap.getWidth());
                            activity.shareTextB = String.valueOf(videoBitmap.getHeight());
                            videoBitmap.recycle();
                        }
                    } catch (RuntimeException e) {
                    } finally {
                        try {
                            // release() declares IOException from API 33 on.
                            retriever.release();
                        } catch (java.io.IOException e) {
                        }
                    }

                    // As in the image branch, the unfiltered video query is scanned for a DATA
                    // match; DURATION additionally feeds lastActionTime.
                    cursor = activity.getApplicationContext()
                            .getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Video.Media._ID
                                    , MediaStore.Video.Media.DISPLAY_NAME
                                    , MediaStore.Video.Media.DATA
                                    , MediaStore.Video.Media.SIZE
                                    , MediaStore.Video.Media.WIDTH
                                    , MediaStore.Video.Media.HEIGHT
                                    , MediaStore.Video.Media.DURATION
                                    , MediaStore.Video.Media.DATE_TAKEN
                            }, null, null, null);
                    File file = new File(activity.currentPath);
                    activity.pendingPath = file.getName();
                    activity.selectedPath = null;
                    activity.titleTextA = null;
                    // lastActionTime is reset to 0, so a video with no matching row shows a zero
                    // duration rather than one from an earlier item.
                    activity.lastActionTime = 0;
                    activity.titleTextB = file.getPath();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(
                                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                            // Again the last matching row wins; DATE_TAKEN, SIZE and DATA are kept
                            // as strings and DURATION as a long in milliseconds.
                            if (data != null && data.equals(file.getPath())) {
                                activity.pendingPath = cursor.getString(
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

                                activity.selectedPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                activity.titleTextA = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                activity.lastActionTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                activity.titleTextB = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                            }
                        }
                        cursor.close();
                    }
                    final View dialogContent = View.inflate(activity, R.layout.dialog_image_detail_show, null);
                    final TextView dialog_name =
                            dialogContent.findViewById(R.id.title);
                    TextView dialog_address = (TextView) dialogContent.findViewById(R.id.detail_address);
                    // Videos never show the address row and always show the duration row.
                    dialog_address.setVisibility(View.GONE);
                    TextView dialog_time =
                            dialogContent.findViewById(R.id.time);
                    TextView dialog_width =
                            dialogContent.findViewById(R.id.width);
                    TextView dialog_height =
                            dialogContent.findViewById(R.id.height);
                    TextView dialog_duration = (TextView) dialogContent.findViewById(R.id.duration);
                    dialog_duration.setVisibility(View.VISIBLE);
                    TextView dialog_size =
                            dialogContent.findViewById(R.id.size);
                    TextView dialog_path =
                            dialogContent.findViewById(R.id.path);
                    LinearLayout dialog_ok = (LinearLayout) dialogContent.findViewById(R.id.ok);
                    // Same extension trimming as in the image branch.
                    if (activity.pendingPath != null && activity.pendingPath.contains(".")) {
                        activity.pendingPath = activity.pendingPath.substring(0,
                                activity.pendingPath.lastIndexOf("."));
                    }
                    dialog_name.setText(activity.getResources().getString(R.string.image_title)
                            + ": " + activity.pendingPath);
                    try {
                        dialog_time.setText(
                                activity.getResources().getString(R.string.image_time)
                                        + ": "
                                        + activity.dateFormat.format(Long
                                        .valueOf(activity.selectedPath)));
                    } catch (Resources.NotFoundException | NumberFormatException e) {
                        dialog_time.setText(
                                activity.getResources().getString(R.string.image_time) + ": failure");
                    }
                    dialog_width.setText(activity.getResources().getString(R.string.image_width)
                            + ": "
                            + activity.shareTextA);
                    dialog_height.setText(activity.getResources().getString(R.string.image_height)
                            + ": "
                            + activity.shareTextB);
                    // The duration in milliseconds is wrapped in a Date and rendered by the
                    // activity's timeFormat; an unmatched video formats a duration of 0.
                    dialog_duration.setText(activity.getResources().getString(R.string.video_duration) + ": " + activity.timeFormat.format(new Date(activity.lastActionTime)));
                    // Same KB and MB thresholds as the image branch, with the null check first.
                    if (activity.titleTextA != null) {
                        if ((Long.valueOf(activity.titleTextA) / 1024) > 1024) {
                            dialog_size.setText(activity.getResources().getString(R.string.image_size)
                                    + ": "
                                    + Long.valueOf(activity.titleTextA) / 1024
                                    / 1024 + " MB");
                        } else {
                            dialog_size.setText(activity.getResources().getString(R.string.image_size)
                                    + ": "
                                    + Long.valueOf(activity.titleTextA) / 1024 + " KB");
                        }
                    } else {
                        dialog_size.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                    }
                    dialog_path.setText(activity.getResources().getString(R.string.image_path) + ": "
                            + activity.titleTextB);

                    dialog = new Dialog(activity);
                    ViewStringHelper.setDialogContentAndLayout(dialog, dialogContent, android.R.color.transparent);
                    int titleDividerId = activity.getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = dialog.findViewById(titleDividerId);
                    if (titleDivider != null)
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    final Dialog finalDialog1 = dialog;
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalDialog1.dismiss();
                        }
                    });
                    // Showing and resizing are wrapped so that any exception there is swallowed
                    // and the click still goes on to refresh startTime.
                    try {
                        dialog.show();
                        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
                        dialogParams.width = Math.round(DisplayUtilKt.dpToPx(activity, 330));
                        dialogParams.height = -2;
                        dialogParams.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow()
                                .setAttributes(dialogParams);
                    } catch (Exception ex) {

                    }
                }
            } else {
                // An out-of-range page gets a short error toast.
                ToastUtils.makeText(activity,
                        activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            // startTime is refreshed after either branch completes, restarting the 1000 ms window.
            activity.startTime = System.currentTimeMillis();
        }

    }
}
