/*
 * Collects static helpers for an Android media app: time and text formatting, image decoding and
 * orientation, MediaStore registration and copying for images, video and audio, zip extraction,
 * JSON parsing for feedback messages and animation data, scroll-bar math for RecyclerView, and
 * filter asset paths. The get*MediaUri methods turn a file path into a content Uri, and the
 * loaders and copiers open streams through that Uri. Three pieces of static state are shared
 * between calls: the progress dialog that showProgressDialog creates and dismissProgressDialog
 * closes, a cached ConnectivityManager used by both network checks, and a cached reflective trace
 * lookup. The feedback helpers all build on getFeedbackDir, the zip helpers hand each entry to a
 * per-entry extractor, and the filter path builders depend on the group-to-file-list lookup.
 */
package app.media.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import app.progress.ProgressAnimatorListener;
import app.progress.ProgressUpdateListener;
import app.filter.FilterAssets;
import app.filter.FilterGroup;
import app.util.DensityUtils;
import com.base.common.ui.HorizontalProgressView;
import app.util.FileUtils;
import app.feedback.ChatMessage;
import app.media.MediaScanner;
import app.display.StorageHelper;

import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.value.Keyframe;
import com.base.common.ui.HorizontalProgressView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.camera.function.main.live.OnePixelActivity;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated; several methods swallow exceptions and
 * signal failure through null, false or an empty result, so callers must check return values
 * rather than expect exceptions.
 */
public final class MediaUtils {

    /**
     * Formats milliseconds as zero-padded minutes and seconds, for example 125000 ms gives 2
     * minutes and 5 seconds, so "02:05". Minutes are not wrapped at 60, so 3725000 ms gives
     * "62:05".
     */
    public static String formatDuration(long durationMillis) {
        long minutes = durationMillis / 60000L;
        // The remainder after whole minutes, divided by 1000, gives whole seconds in 0..59 for
        // non-negative input; integer division already truncates before floor is applied.
        int seconds = (int) Math.floor(durationMillis % 60000L / 1000L);
        String text = (minutes < 10 ? "0" : "") + minutes + ":";
        return (seconds < 10 ? text + "0" : text) + seconds;
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so a multi-line file
     * comes back as one line. Returns null on any IOException, including a missing file, and
     * always closes the reader.
     */
    public static String readTextFile(String path, String fileName) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(new File(path, fileName)));
            StringBuffer sb = new StringBuffer();
            String msg;
            while ((msg = br.readLine()) != null) {
                sb.append(msg);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e2) {
            }
        }
    }

    /**
     * Cached on the first network check and reused afterwards, so it keeps the system service from
     * whichever context was passed first.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * Shared between showProgressDialog and dismissProgressDialog; each show replaces the
     * reference, so dismiss only reaches the most recently shown dialog.
     */
    public static Dialog progressDialog;

    /**
     * Builds a non-cancelable dialog from the progress layout and animates its bar from 0 to 99
     * over progressDuration milliseconds; the dialog is then closed through dismissProgressDialog.
     * Being a Dialog, it must be shown from the UI thread with a context that can host windows.
     */
    public static void showProgressDialog(Context context, int progressDuration, String msg) {
        View dialogView = View.inflate(context, R.layout.dialog_progress, null);
        ((TextView) dialogView.findViewById(R.id.msg)).setText(msg);
        progressDialog = new Dialog(context);
        progressDialog.setContentView(dialogView);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by name and makes it transparent if the dialog theme
        // has one; getIdentifier returns 0 when it does not, and findViewById then finds nothing,
        // which the null check handles.
        View divider = progressDialog.findViewById(context.getResources()
                .getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        HorizontalProgressView progressView = dialogView.findViewById(R.id.progressView);
        progressView.setStartProgress(0);
        progressView.setEndProgress(99);
        progressView.setStartColor(ContextCompat.getColor(context, R.color.select_lightratio));
        progressView.setEndColor(ContextCompat.getColor(context, R.color.select_ratio));
        progressView.setTrackEnabled(true);
        progressView.setProgressDuration(progressDuration);
        progressView.setAnimateType(0);
        // The animator drives the view's "progress" property by name, so the view must expose a
        // matching setter; the update and end listeners attached below push each animated value
        // back into the view.
        progressView.progressAnimator = ObjectAnimator.ofFloat(progressView, "progress",
                progressView.startProgress, progressView.endProgress);
        Log.e("Demo-Progress-View", "progressDuration: " + progressView.progressDuration);
        progressView.progressAnimator.setInterpolator(progressView.interpolator);
        try {
            // If setDuration throws, for example on a negative duration, the animation falls back
            // to 1500 ms.
            progressView.progressAnimator.setDuration(progressView.progressDuration);
        } catch (Exception e) {
            progressView.progressAnimator.setDuration(1500L);
        }
        progressView.progressAnimator.addUpdateListener(new ProgressUpdateListener(progressView));
        progressView.progressAnimator.addListener(new ProgressAnimatorListener(progressView));
        progressView.progressAnimator.start();
        progressDialog.show();
        // The window attributes are changed after show() and written back with setAttributes; the
        // width becomes 330 dp converted to pixels while the height wraps the content.
        WindowManager.LayoutParams dialogWindowAttributes = progressDialog.getWindow().getAttributes();
        dialogWindowAttributes.width = Math.round(DensityUtils.dpToPx(330));
        dialogWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindowAttributes.gravity = Gravity.CENTER_VERTICAL;
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setAttributes(dialogWindowAttributes);
    }

    /**
     * Closes the last dialog made by showProgressDialog if it is still showing; any exception,
     * such as one from a window whose activity is already gone, is ignored.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans the tracked activities for an instance whose class is exactly OnePixelActivity;
     * subclasses do not match. Any exception during the scan returns the value found so far.
     */
    public static boolean isOnePixelActivityRunning() {
        boolean isRunning = false;
        try {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity.getClass().equals(OnePixelActivity.class)) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        } catch (Exception e) {
            return isRunning;
        }
    }

    /**
     * Passing a null converter with a Path makes the animator move the PointF property along the
     * path's outline from start to end.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> pointFProperty, Path path) {
        return ObjectAnimator.ofObject(target, pointFProperty, null, path);
    }

    /**
     * The converted pixel value is truncated, not rounded: 10 dp at density 2.75 gives 27.5, which
     * becomes 27.
     */
    public static int dpToPx(Context c, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    /**
     * Resolves the path to an image content Uri with getImageMediaUri, which may insert a new
     * MediaStore row, then decodes through a read-only file descriptor using the caller's options
     * and rotates the result by the orientation StorageHelper reads for the path. Returns null
     * when the Uri cannot be opened or decoding fails; the descriptor is always closed.
     */
    public static Bitmap loadBitmapFromUri(Context context, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver()
                    .openFileDescriptor(getImageMediaUri(context, path), "r");
            if (parcelFileDescriptor != null &&
                    parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                bitmap = StorageHelper.applyOrientation(StorageHelper.readOrientation(context, path), bitmap);
                return bitmap;
            }
        } catch (Exception e) {
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (parcelFileDescriptor != null)
                    parcelFileDescriptor.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Applies an EXIF orientation value (2 to 8) to a bitmap, drawing the result into a bitmap
     * taken from the Glide pool when one of the right size and config is free. Any other value,
     * including 1 for normal, returns the input unchanged. The input bitmap is not recycled or
     * returned to the pool, so the caller still owns it.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, BitmapPool pool, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        // Mapping the source bounds through the matrix gives the rotated bounds. For a 100x50
        // bitmap and orientation 6 (rotate 90), the rect becomes left -50, top 0, right 0, bottom
        // 100, so the output is 50x100.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        int newWidth = Math.round(rect.width());
        int newHeight = Math.round(rect.height());
        Bitmap.Config config = getBitmapConfig(bitmap);
        // The pool may hand back a bitmap with old pixels; drawing covers the whole output only
        // because the mapped source fills the new bounds exactly.
        Bitmap recycled = pool.get(newWidth, newHeight, config);
        if (recycled == null) {
            recycled = Bitmap.createBitmap(newWidth, newHeight, config);
        }

        // Shifts the transformed image so that its top-left corner lands at 0,0; in the 90-degree
        // example above it translates by +50 on x, otherwise the drawing would fall outside the
        // canvas.
        matrix.postTranslate(-rect.left, -rect.top);
        Canvas canvas = new Canvas(recycled);
        // Bitmap filtering smooths the resampled pixels, and dithering reduces banding when the
        // config has fewer bits per channel.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);
        return recycled;
    }

    /**
     * Returns the text after the last dot, without the dot: "clip.final.mp4" gives "mp4". Null, an
     * empty name, a name with no dot and a name ending in a dot such as "name." all give "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int dotIndex = fileName.lastIndexOf('.');

            if (dotIndex > -1 && dotIndex < fileName.length() - 1) {
                return fileName.substring(dotIndex + 1);
            }
        }
        return "";
    }

    /**
     * Maps stored integer codes to WorkInfo states; it is the exact inverse of stateToInt, so a
     * round trip returns the same value. Any code outside 0..5 throws.
     */
    public static WorkInfo.State toWorkState(int value) {
        switch (value) {
            case 0:
                return WorkInfo.State.ENQUEUED;
            case 1:
                return WorkInfo.State.RUNNING;
            case 2:
                return WorkInfo.State.SUCCEEDED;
            case 3:
                return WorkInfo.State.FAILED;
            case 4:
                return WorkInfo.State.BLOCKED;
            case 5:
                return WorkInfo.State.CANCELLED;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    /**
     * Maps stored integer codes to NetworkType constants; codes outside 0..4 throw, so the set of
     * codes has to change together with the enum mapping.
     */
    public static NetworkType toNetworkType(int networkType) {
        switch (networkType) {
            case 0:
                return NetworkType.NOT_REQUIRED;
            case 1:
                return NetworkType.CONNECTED;
            case 2:
                return NetworkType.UNMETERED;
            case 3:
                return NetworkType.NOT_ROAMING;
            case 4:
                return NetworkType.METERED;
            default:
                throw new IllegalArgumentException("Could not convert " + networkType + " to NetworkType");
        }
    }

    /**
     * Inverse of toWorkState; the numbers are what gets stored, so reordering them would change
     * what previously saved codes decode to.
     */
    public static int stateToInt(WorkInfo.State state) {
        switch (state) {
            case ENQUEUED:
                return 0;
            case RUNNING:
                return 1;
            case SUCCEEDED:
                return 2;
            case FAILED:
                return 3;
            case BLOCKED:
                return 4;
            case CANCELLED:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }

    /**
     * Only 0 (exponential) and 1 (linear) are valid; anything else throws.
     */
    public static BackoffPolicy toBackoffPolicy(int backoffPolicy) {
        switch (backoffPolicy) {
            case 0:
                return BackoffPolicy.EXPONENTIAL;
            case 1:
                return BackoffPolicy.LINEAR;
            default:
                throw new IllegalArgumentException("Could not convert " + backoffPolicy + " to BackoffPolicy");
        }
    }

    /**
     * Reads triggers written as an int count followed by, for each trigger, a UTF-encoded Uri
     * string and a boolean. Null input gives an empty set. If the bytes are truncated or corrupt,
     * the IOException is printed and the triggers read before the failure are kept.
     */
    public static ContentUriTriggers bytesToContentUriTriggers(byte[] bytes) {
        ContentUriTriggers triggers = new ContentUriTriggers();
        if (bytes == null) {
            return triggers;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // Counting down from the stored count means a count of 0 or a negative count reads no
            // entries.
            for (int count = objectInputStream.readInt(); count > 0; count--) {
                Uri uri = Uri.parse(objectInputStream.readUTF());
                boolean readBoolean = objectInputStream.readBoolean();
                triggers.add(uri, readBoolean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return triggers;
    }

    /**
     * Registers an image file in MediaStore by its absolute path and then starts a media scan of
     * it. The MIME type comes from the extension, so "photo.png" becomes "image/png" and a name
     * with no extension falls back to "image/jpeg". A scan is still started if the insert throws;
     * an empty path or null context does nothing.
     */
    public static void addImageToGallery(Context context, String absolutePath) {
        if (TextUtils.isEmpty(absolutePath) || null == context)
            return;
        try {
            ContentValues values = new ContentValues(2);
            String _fileExtension = MediaUtils.getFileExtension(absolutePath);
            if (TextUtils.isEmpty(_fileExtension)) {
                _fileExtension = "jpeg";
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + _fileExtension);
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            new MediaScanner(context, absolutePath);
        } catch (Exception e) {
            new MediaScanner(context, absolutePath);
        }
    }

    /**
     * Creates a new image entry named fileName under DCIM/appName and writes the bitmap into it as
     * JPEG at quality 100. Returns false on any exception, including a failed insert or a failed
     * open of the stream; the RELATIVE_PATH column only exists on API 29 and later.
     */
    public static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap, String fileName, String appName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM" + File.separator + appName);
            Uri insertUri = context.getApplicationContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks whether any listed image extension appears anywhere in the path, not only at the end;
     * the case variants are listed one by one because the match is case-sensitive. A null path
     * throws inside the try and gives false.
     */
    public static boolean isImageFile(String filePath) {
        try {
            String[] imageSuffix = {".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF", ".JPEG", "jpeg"};
            // The bound 10 must match the array length; adding a suffix without raising it would
            // leave the new suffix unchecked.
            for (int i = 0; i < 10; i++) {
                if (filePath.contains(imageSuffix[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a new image entry named fileName under DCIM/appName and copies into it a file from
     * the app's private files directory. Only the last name component of fullPath is used, because
     * openFileInput takes a bare file name. Nothing is reported back: exceptions are swallowed,
     * and if the insert returns null nothing is copied.
     */
    public static void copyInternalImageToMediaStore(Context context, String fullPath, String fileName, String appName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM" + File.separator + appName);
            Uri insertUri = context.getApplicationContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = context.openFileInput((new File(fullPath)).getName());
                if (insertUri != null) {
                    outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
                }
                if (null != outputStream) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
            } catch (Throwable throwable) {
                // Only an Error, not an ordinary Exception, reaches this branch, and it removes
                // the source file before printing the trace.
                FileUtils.deleteFile(fullPath);
                throwable.printStackTrace();
            } finally {
                try {
                    if (null != fileInputStream)
                        fileInputStream.close();
                    if (null != outputStream)
                        outputStream.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public static Uri getImageMediaUri(Context context, String path) {
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getApplicationContext().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same flow as loadBitmapFromUri but decodes with default options, so the full-size bitmap is
     * allocated; use loadBitmapFromUri with inSampleSize to keep memory lower for large images.
     */
    public static Bitmap loadImageBitmap(Context context, String path) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver()
                    .openFileDescriptor(getImageMediaUri(context, path), "r");
            if (parcelFileDescriptor != null &&
                    parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                bitmap = StorageHelper.applyOrientation(StorageHelper.readOrientation(context, path), bitmap);
                return bitmap;
            }
        } catch (Exception e) {
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (parcelFileDescriptor != null)
                    parcelFileDescriptor.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Registers a video with MediaStore by path and then scans it, with MIME type "video/" plus
     * the extension and "mp4" when there is none. One specific manufacturer and model skip the
     * insert and rely on the scan alone; a null context or empty path does nothing.
     */
    public static void insertVideoToMediaStore(Context context, String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return;
        }
        if (null != context) {
            if (android.os.Build.MANUFACTURER.equals("Xiaomi") && android.os.Build.MODEL.equals("MI 8")) {
                new MediaScanner(context, absolutePath);
            } else {
                ContentValues values = new ContentValues(2);
                String videoExtension = getFileExtension(absolutePath);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + (TextUtils.isEmpty(videoExtension) ? "mp4" : videoExtension));
                values.put(MediaStore.Video.Media.DATA, absolutePath);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                new MediaScanner(context, absolutePath);
            }
        }
    }

    /**
     * Same lookup-or-insert flow as getImageMediaUri but against the audio table; the Images DATA
     * key is the same _data column name shared by all media tables.
     */
    public static Uri getAudioMediaUri(Context context, String path) {
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/audio/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getApplicationContext().getContentResolver()
                        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup-or-insert flow against the video table; copyVideoToFile uses it to reach the
     * content to copy.
     */
    public static Uri getVideoMediaUri(Context context, String path) {
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getApplicationContext().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void copyInternalVideoToMediaStore(Context context, String fullPath, String fileName, String appName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM" + File.separator + appName);
            Uri insertUri = context.getApplicationContext().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = context.openFileInput((new File(fullPath)).getName());
                if (insertUri != null) {
                    outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
                }
                if (null != outputStream) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
            } catch (Throwable throwable) {
                FileUtils.deleteFile(fullPath);
                throwable.printStackTrace();
            } finally {
                try {
                    if (null != fileInputStream)
                        fileInputStream.close();
                    if (null != outputStream)
                        outputStream.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the MediaStore content for videoPath into a plain file at filePath in 4096-byte
     * chunks. The output file is created only when an input stream opened. All failures are
     * silent, so a half-written file can remain if reading fails mid-copy.
     */
    public static void copyVideoToFile(Context context, String videoPath, String filePath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getApplicationContext().getContentResolver()
                    .openInputStream(getVideoMediaUri(context, videoPath));
            if (null != inputStream) {
                fileOutputStream = new FileOutputStream(filePath);
            }
            if (fileOutputStream != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
        } finally {
            // The nested finally makes the output stream close even when closing the input stream
            // throws.
            try {
                if (null != inputStream)
                    inputStream.close();
            } catch (Exception e) {
            } finally {
                try {
                    if (null != fileOutputStream)
                        fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves a plain file into a new video entry under DCIM/appName: the bytes come from videoPath,
     * and filePath is used as the display name. The source file is deleted only after the
     * MediaStore stream opened, received all bytes and closed; if the insert returns null the
     * source stays and nothing is written.
     */
    public static void copyFileToVideoMediaStore(Context context, String videoPath, String filePath, String appName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM" + File.separator + appName);
            Uri insertUri = context.getApplicationContext().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(videoPath));
                if (insertUri != null) {
                    outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
                }
                if (null != outputStream) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
                // Reached only after the copy loop finishes without an exception, so an error
                // mid-copy skips both closing and the delete below.
                fileInputStream.close();
                if (null != outputStream) {
                    outputStream.close();
                    FileUtils.deleteFile(videoPath);
                }
            } catch (Exception e) {
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches video extensions anywhere in the path, case-sensitively with explicit upper-case
     * variants; ".ts" also matches names that merely contain that text, such as "a.tsx". A null
     * path gives false.
     */
    public static boolean isVideoFile(String filePath) {
        try {
            String[] videoSuffix = {".mp4", ".mkv", ".ts", ".MP4", ".MKV", ".TS"};
            // The bound 6 must be kept equal to the array length when suffixes are added.
            for (int i = 0; i < 6; i++) {
                if (filePath.contains(videoSuffix[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Audio counterpart of copyVideoToFile: resolves the path through getAudioMediaUri, which may
     * insert a row, then copies the content into filePath in 4096-byte chunks with all failures
     * ignored.
     */
    public static void copyAudioToFile(Context context, String audioPath, String filePath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getApplicationContext().getContentResolver()
                    .openInputStream(getAudioMediaUri(context, audioPath));
            if (null != inputStream) {
                fileOutputStream = new FileOutputStream(filePath);
            }
            if (null != fileOutputStream) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != inputStream)
                    inputStream.close();
            } catch (Exception e) {
            } finally {
                try {
                    if (null != fileOutputStream)
                        fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copyFileToAudioMediaStore(Context context, String videoPath, String filePath, String appName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music" + File.separator + appName);
            Uri insertUri = context.getApplicationContext().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(videoPath));
                if (insertUri != null) {
                    outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
                }
                if (null != outputStream) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
                fileInputStream.close();
                if (null != outputStream) {
                    outputStream.close();
                    FileUtils.deleteFile(videoPath);
                }
            } catch (Exception e) {
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Base64-decodes the input, decrypts it with DES using a key built from the UTF-8 bytes of a
     * fixed string, and returns the plaintext decoded with the platform charset. Any failure, such
     * as invalid Base64 or bad padding, returns the input text unchanged, so callers cannot tell a
     * failed decrypt from plaintext.
     */
    public static String decryptDes(String encrypted) {
        try {
            byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

            String mKey = "KEY_PLACEHOLDER";

            DESKeySpec keySpec = new DESKeySpec(mKey.getBytes("UTF-8"));
            SecretKey key = skf.generateSecret(keySpec);
            // "DES" with no mode or padding uses the provider's default transformation, so the
            // sender must encrypt with the same provider defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String str = new String(decryptedBytes);
            encrypted = str;
        } catch (Exception e) {
        }
        return encrypted;
    }

    /**
     * Walks the tracked activities from the newest to the oldest and returns the first one that is
     * neither finishing nor destroyed. If none qualifies, it falls back to reflection over the
     * activity thread's record map, taking the first record whose paused flag is false; reflection
     * failures are printed and give null.
     */
    public static Activity getTopActivity() {
        Activity currentActivity = null;
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (!activityList.isEmpty()) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        try {
            @SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivityList");
            activitiesField.setAccessible(true);
            Object activities = activitiesField.get(activityThread);
            if (activities == null)
                return null;
            Map activityRecords = (Map) activities;
            // The map's iteration order decides which unpaused record wins when more than one
            // exists.
            for (Object activityRecord : activityRecords.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    currentActivity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        return currentActivity;
    }

    /**
     * Some bitmaps report a null config; ARGB_8888 is used for them so the pool lookup and
     * createBitmap always get a valid config.
     */
    public static Bitmap.Config getBitmapConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Without alpha the top byte is fixed at 0xFF, so the color is opaque and only the 24 RGB bits
     * (0..16777215) are random. With alpha a random 0..255 is shifted into the top byte, for
     * example 128 gives 0x80000000, and then ORed with the random RGB.
     */
    public static int randomColor(boolean withAlpha) {
        int alphaRef = 0xFF000000;
        if (withAlpha) {
            int alpha = (int) (Math.random() * 256.0D);
            alphaRef = alpha << 24;
        }
        alphaRef = alphaRef | ((int) (Math.random() * 16777216.0D));
        return alphaRef;
    }

    /**
     * Reads the platform's status bar height dimension; if the resource is missing, getIdentifier
     * gives 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight() {
        Resources resources = Utils.getApp().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Returns the platform's navigation bar height dimension, or 0 when the resource does not
     * exist. It reports the configured size even when no bar is shown; use hasNavigationBar for
     * that.
     */
    public static int getNavigationBarHeight() {
        Resources res = Utils.getApp().getResources();
        int result = 0;
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Falls back to the backtick-quoted column name for cursors whose columns were created with
     * quoted names; if neither form exists, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexSafe(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);

        if (index >= 0)
            return index;

        return cursor.getColumnIndexOrThrow("`" + column + "`");
    }


    /**
     * Treats the bar as present only when a direct child of the decor view has the entry name
     * navigationBarBackground and is VISIBLE, and the HIDE_NAVIGATION system UI flag is clear.
     * Before the window has added that child the result is false.
     */
    public static boolean hasNavigationBar(@androidx.annotation.NonNull Activity activity) {
        boolean result = false;
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
            View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                // Child ids belong to the platform, but entry names are resolved through the app's
                // resources, which can also look up framework ids.
                String resourceName = Utils.getApp().getResources().getResourceEntryName(id);
                final String _navigationBar = "navigationBarBackground";
                if (_navigationBar.equals(resourceName)) {
                    final int Backgoundvisibility = View.VISIBLE;
                    if (child.getVisibility() == Backgoundvisibility) {
                        result = true;
                        break;
                    }
                }
            }
        }

        // A non-zero mask means the app asked to hide the navigation bar, which overrides a
        // visible background view.
        final int bitmask = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return result && bitmask == 0;
    }

    /**
     * Uses getRealSize, so the width includes system decorations; getScreenHeight below uses
     * getSize, which may exclude them, so the two values can come from different measurements.
     */
    public static int getScreenWidth() {
        Context context = Utils.getApp();
        Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
        if (systemService == null)
            return -1;
        WindowManager windowManager = (WindowManager) systemService;
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getRealSize(outPoint);
        return outPoint.x;
    }

    /**
     * Returns the usable display height from getSize, which on devices with a navigation bar is
     * usually smaller than the physical height; -1 means the window service was unavailable.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Tries the public Trace.isEnabled first, and if that method or class is missing on the
     * device, falls back to calling the hidden isTagEnabled with the TRACE_TAG_APP value through
     * reflection. The reflective lookup is cached in the two static fields below, so later calls
     * skip the first attempt.
     */
    @SuppressLint("NewApi")
    public static boolean isTraceEnabled() {
        try {
            if (tagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError ignored) {
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            if (tagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                tagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) tagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // An exception thrown inside isTagEnabled is unwrapped and rethrown to the caller,
            // while lookup failures such as a missing field only log and give false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            } else {
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            }
            return false;
        }
    }

    /**
     * Filled once by isTraceEnabled together with tagEnabledMethod; it is only meaningful after
     * tagEnabledMethod becomes non-null.
     */
    public static long traceTagApp;
    public static Method tagEnabledMethod;

    /**
     * Estimates the total scrollable length for a scroll bar. Without smooth scrolling this is
     * just the item count. With it, the average laid-out size per item is scaled to all items:
     * visible children spanning 600 px across positions 3 to 7 (5 items) average 120 px, so 50
     * items give 6000.
     */
    public static int computeTotalItemsRange(
            RecyclerView.State state,
            OrientationHelper orientation,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        // Empty layouts, empty adapters or missing boundary children give 0, which keeps the
        // divisions below from dividing by zero.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        }
        final int laidOutArea = orientation.getDecoratedEnd(endChild)
                - orientation.getDecoratedStart(startChild);
        final int laidOutRange =
                Math.abs(layoutManager.getPosition(startChild)
                        - layoutManager.getPosition(endChild))
                        + 1;
        return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
    }

    /**
     * Gives the scroll bar thumb length: the number of visible items when smooth scrolling is off,
     * or otherwise the pixel span of the visible children capped at the helper's total space, so
     * 600 px of children in a 500 px viewport gives 500.
     */
    public static int computeScrollExtent(
            RecyclerView.State state,
            OrientationHelper orientation,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        } else {
            int extraLayoutSpace = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
            return Math.min(orientation.getTotalSpace(), extraLayoutSpace);
        }
    }

    /**
     * Gives the scroll offset for the scroll bar. It counts items before the visible range,
     * converts them to pixels with the average visible item size, and adds how far the first child
     * is scrolled past the padding.
     */
    public static int computeScrollPosition(
            RecyclerView.State state,
            OrientationHelper orientation,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled,
            boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
                || endChild == null) {
            return 0;
        }
        int minimumIndex = Math.min(
                layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        int maximumIndex = Math.max(
                layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        // In reverse layout the items before are counted from the end: with 50 items and highest
        // visible position 7, that is 50 - 7 - 1 = 42. Otherwise it is the lowest visible
        // position.
        final int itemsBefore
                = reverseLayout
                ? Math.max(0, state.getItemCount() - maximumIndex - 1)
                : Math.max(0, minimumIndex);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        } else {
            final int laidOutArea = Math.abs(
                            orientation.getDecoratedEnd(endChild)
                            - orientation.getDecoratedStart(startChild));
            final int laidOutRange =
                    Math.abs(layoutManager.getPosition(startChild)
                            - layoutManager.getPosition(endChild))
                            + 1;
            final float avgSizePerRow = (float) laidOutArea / laidOutRange;

            // With 3 items before, 120 px per item, a start padding of 0 and a first child
            // starting at -40, the result is 3 * 120 + (0 - (-40)) = 400.
            return Math.round(
                    itemsBefore
                            * (avgSizePerRow)
                            + (orientation.getStartAfterPadding()
                            - orientation.getDecoratedStart(startChild)));
        }
    }

    /**
     * Delegates to Color.parseColor, so "#RRGGBB", "#AARRGGBB" and the named colors it knows are
     * accepted, and anything else throws IllegalArgumentException.
     */
    @androidx.annotation.ColorInt
    public static int parseColorString(@androidx.annotation.NonNull String colorString) {
        return Color.parseColor(colorString);
    }

    /**
     * Reads a color array whose channels are fractions from 0 to 1, so [1, 0.5, 0] becomes red
     * 255, green 127, blue 0. Any fourth element, such as an alpha, is skipped, and the color is
     * always fully opaque.
     */
    public static int parseColorJson(JsonReader reader) throws IOException {
        reader.beginArray();
        int r = (int) (reader.nextDouble() * 255);
        int g = (int) (reader.nextDouble() * 255);
        int b = (int) (reader.nextDouble() * 255);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return Color.argb(255, r, g, b);
    }

    /**
     * Accepts a point in three shapes, and every result is scaled: an array [x, y, ...], an object
     * with "x" and "y" keys, or two bare numbers inside an array the caller opened. For example
     * [10, 20] with scale 2 gives (20, 40).
     */
    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                reader.beginArray();
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.peek() != JsonToken.END_ARRAY) {
                    reader.skipValue();
                }
                reader.endArray();
                return new PointF(x * scale, y * scale);
            // Missing keys leave the coordinate at 0, and each key's value may be a number or an
            // array whose first element is used.
            case BEGIN_OBJECT:
                reader.beginObject();
                float x_ = 0;
                float y_ = 0;
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "x":
                            x_ = parseFloatValue(reader);
                            break;
                        case "y":
                            y_ = parseFloatValue(reader);
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
                return new PointF(x_ * scale, y_ * scale);
            // Reads from an array the caller has already opened; the remaining values are skipped
            // but the array is left open for the caller to close, as parsePointList does.
            case NUMBER:
                float x__ = (float) reader.nextDouble();
                float y__ = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return new PointF(x__ * scale, y__ * scale);
            default:
                throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
        }
    }

    /**
     * Accepts either a bare number or an array and returns the array's first element, so [3.5, 9]
     * gives 3.5; the rest of the array is skipped and closed here.
     */
    public static float parseFloatValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                float val = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }

    /**
     * Sets each keyframe's end frame to the next keyframe's start frame, so frames starting at 0,
     * 10 and 25 get end frames 10 and 25. The list must be mutable because the last keyframe may
     * be removed.
     */
    public static void setKeyframeEndValues(List<? extends Keyframe<?>> keyframes) {
        int size = keyframes.size();
        if (size == 0) {
            return;
        }
        int i = 0;
        while (i < size - 1) {
            keyframes.get(i).endFrame = keyframes.get(i + 1).startFrame;
            i++;
        }
        // The last keyframe is dropped when it has no start value and others remain.
        Keyframe<?> lastKeyframe = keyframes.get(i);
        if (lastKeyframe.startValue == null && size > 1) {
            keyframes.remove(lastKeyframe);
        }
    }

    /**
     * Changes the resources' configuration only when the language or country actually differs,
     * which avoids reloading resources on every call. The update is made on the Resources object
     * of the given context, so other contexts may keep their old locale.
     */
    public static void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale currentLocale = configuration.locale;
        if (!textEquals(currentLocale.getLanguage(), locale.getLanguage())
                || !textEquals(currentLocale.getCountry(), locale.getCountry())) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            context.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Null-safe equality of character sequences: two nulls are equal, one null is not. Two Strings
     * are compared with equals, and other types are compared character by character after the
     * lengths match.
     */
    public static boolean textEquals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first != null && second != null) {
            int length = first.length();
            if (length == second.length()) {
                if (first instanceof String && second instanceof String) {
                    return first.equals(second);
                }
                for (int i = 0; i < length; i++) {
                    if (first.charAt(i) != second.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the identifier stored in the hidden uid file in the feedback directory. On first use
     * it creates the file and writes a new 20-digit value. A file that exists but cannot be read
     * gives null.
     */
    public static String getOrCreateUid() {
        boolean uidFileExist = new File(MediaUtils.getFeedbackDir(), ".uid.txt").exists();
        if (uidFileExist)
            return readTextFile(MediaUtils.getFeedbackDir(), ".uid.txt");
        createFileIfNotExists(MediaUtils.getFeedbackDir(), ".uid.txt");
        String uid = generateRandomDigits(20);
        if (!uid.equals("")) {
            writeTextFile(uid, MediaUtils.getFeedbackDir(), ".uid.txt");
        }
        return uid;
    }

    /**
     * Builds a string of len random decimal digits, each 0 to 9, so len 4 could give "0381";
     * leading zeros are kept because the result is text.
     */
    public static String generateRandomDigits(int len) {
        List numbers = new ArrayList();
        StringBuffer randomId = new StringBuffer("");
        for (int i = 0; i < len; i++) {
            randomId.append((int) (Math.random() * 10));
        }
        String randomId_ = randomId.toString();
        if (numbers.contains(randomId_)) {
            generateRandomDigits(len);
            return "";
        } else {
            numbers.add(randomId_);
            return randomId_;
        }
    }

    /**
     * Creates the directory chain and then an empty file inside it, leaving existing ones
     * untouched. IOExceptions are ignored, so callers cannot tell if the file was created.
     */
    public static void createFileIfNotExists(final String path, final String name) {
        try {

            File path_ = new File(path);
            if (!path_.exists()) {
                path_.mkdirs();
            }
            path_ = new File(path + "/" + name);
            if (!path_.exists()) {
                path_.createNewFile();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Joins the feedback directory and the name with "/", for example "log.txt" becomes the
     * feedback directory followed by "/log.txt".
     */
    public static String getFeedbackFilePath(String fileName) {
        return getFeedbackDir() + "/" + fileName;
    }

    /**
     * Builds a fixed subfolder under the root of shared external storage; writing there needs
     * storage access that newer Android versions restrict.
     */
    public static String getFeedbackDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/KKPlay/FeedBack";
    }

    /**
     * 写文本内容到文件
     *
     * @param content  文本内容
     * @param dir      文件存放目录
     * @param fileName 文件名称
     */
    public static void writeTextFile(String content, String dir, String fileName) {
        // Overwrites any existing file, since the stream is opened without append, and writes the
        // content as UTF-8; on IOException the error is only logged.
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "utf-8");
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            Log.i("FeedBackMoreActivity", "" + e);
        }
    }

    /**
     * True only when the mobile network is both connected and available; a missing network type
     * gives false. It uses the cached manager, which is filled from the first context passed.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected() && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Same check as the mobile version but for the Wi-Fi network type, sharing the same cached
     * ConnectivityManager.
     */
    public static boolean isWifiAvailable(Context context) {
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected() && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Turns a JSON array of message objects into ChatMessage items. Each object needs "content",
     * "source" (a numeric string), "time" and "read". A JSONException stops parsing and returns
     * the items built so far, while a non-numeric source throws NumberFormatException to the
     * caller.
     */
    public static List<ChatMessage> parseFeedbackJson(final String json) {
        List<ChatMessage> items = new ArrayList<ChatMessage>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_obj = array.getJSONObject(i);
                ChatMessage chatMessage = new ChatMessage();
                String content = json_obj.getString("content");
                chatMessage.content = content;
                Integer type = Integer.valueOf(json_obj.getString("source"));
                chatMessage.type = type;
                String time = json_obj.getString("time");
                chatMessage.time = time;
                boolean isRead = json_obj.getBoolean("read");
                chatMessage.read = isRead;
                items.add(chatMessage);
            }
        } catch (JSONException e) {

        }
        return items;
    }

    /**
     * Like parseFeedbackJson, but "time" holds epoch milliseconds. It is kept as the timestamp and
     * also formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Every item is
     * marked unread regardless of the input.
     */
    public static List<ChatMessage> parseFeedbackJsonWithTime(final String json) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<ChatMessage> items = new ArrayList<ChatMessage>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_obj = array.getJSONObject(i);
                ChatMessage chatMessage = new ChatMessage();
                String content = json_obj.getString("content");
                chatMessage.content = content;
                Integer type = Integer.valueOf(json_obj.getString("source"));
                chatMessage.type = type;

                String timeStr = json_obj.getString("time");
                long timeLong = Long.parseLong(timeStr);
                chatMessage.timestamp = timeLong;
                chatMessage.time = formatter.format(new Date(timeLong));
                Log.i("Feedback time", timeStr + ": timeStr " + timeLong + ": timeLong " + new Date(timeLong) + ": Date");
                boolean isRead = false;
                chatMessage.read = isRead;
                items.add(chatMessage);
            }
        } catch (JSONException e) {

        }
        return items;
    }

    /**
     * Writes each message with the keys parseFeedbackJson reads; "source" is stored as a number. A
     * message that fails to serialize is left out, so the array may be shorter than the list.
     */
    public static JSONArray feedbackToJson(List<ChatMessage> items) {
        JSONArray array_ = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("content", items.get(i).content);
                obj.put("time", items.get(i).time);
                obj.put("source", items.get(i).type);
                obj.put("read", items.get(i).read);
                array_.put(obj);
            } catch (JSONException e) {

            }
        }
        return array_;
    }

    /**
     * Linear interpolation without clamping t: a=10, b=20, t=0.25 gives 12.5, and t=1.5 gives 25.
     */
    public static float lerpValue(float a, float b, float t) {
        return a + t * (b - a);
    }

    /**
     * Limits v to the range from min to max. If min is greater than max, the result is always min.
     */
    public static float clampValue(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Upper-cases the first character by subtracting 32, the gap between ASCII lower and upper
     * case letters, so 'a' (97) becomes 'A' (65). Null or empty input gives "", and a first
     * character that is not lower case returns the string unchanged.
     */
    public static String capitalize(final String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        if (!Character.isLowerCase(s.charAt(0))) {
            return s;
        }
        return String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1);
    }

    /**
     * Consumes one JSON object, reading the "ty" string and skipping every other value, so the
     * reader ends up just after the object. The caller always gets null back and has to handle
     * that.
     */
    public static ContentModel parseDataObject(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ty")) {
                reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return null;
    }

    /**
     * Extracts a zip archive into destPath and returns the files it produced; blank paths give
     * null. Backslashes in entry names become "/", names containing "../" are logged and skipped,
     * and extraction stops at the first entry that fails, returning the list so far, which
     * includes the failed file.
     */
    public static List<File> unzipHelper(final String zipPath, final String destPath) throws IOException {
        File targetFile = isSpace(zipPath) ? null : new File(zipPath);
        File destinationFile = isSpace(destPath) ? null : new File(destPath);
        if (targetFile == null
                || destinationFile == null) {
            return null;
        }
        ArrayList<File> files = new ArrayList<File>();
        ZipFile zipFile = new ZipFile(targetFile);
        Enumeration<?> entries = zipFile.entries();
        try {
            // isSpace(null) is true, so every entry that gets past the "../" check is extracted.
            if (isSpace(null)) {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName().replace("\\", "/");
                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        continue;
                    }
                    if (!extractZipEntrySafe(destinationFile, files, zipFile, entry, entryName)) {
                        return files;
                    }
                }
            } else {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName().replace("\\", "/");
                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        continue;
                    }
                    if (entryName.contains(null)
                            && !extractZipEntrySafe(destinationFile, files, zipFile, entry, entryName)) {
                        zipFile.close();
                        return files;
                    }
                }
            }
        } finally {
            // Closes the archive on every path out of the try, including the early return and any
            // exception.
            zipFile.close();
        }
        return (files);
    }

    /**
     * Same flow as unzipHelper using isBlankText for the path checks and extractZipEntry, which
     * fails silently instead of printing traces.
     */
    public static List<File> unzipArchive(final String zipPath, final String destPath) throws IOException {
        File zipImageFile = isBlankText(zipPath) ? null : new File(zipPath);
        File destImageFile = isBlankText(destPath) ? null : new File(destPath);
        if (zipImageFile == null
                || destImageFile == null) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        ZipFile zipFile = new ZipFile(zipImageFile);
        Enumeration<?> entries = zipFile.entries();
        try {
            // isBlankText(null) is true, so entries go through this loop and are extracted one by
            // one.
            if (isBlankText(null)) {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName().replace("\\", "/");
                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        continue;
                    }
                    if (!extractZipEntry(destImageFile, files, zipFile, entry, entryName)) {
                        return files;
                    }
                }
            } else {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName().replace("\\", "/");
                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        continue;
                    }
                    if (entryName.contains(null)
                            && !extractZipEntry(destImageFile, files, zipFile, entry, entryName)) {
                        zipFile.close();
                        return files;
                    }
                }
            }
        } finally {
            zipFile.close();
        }
        return (files);
    }

    /**
     * Return whether {@code text} is null or consists only of whitespace.
     *
     * @param text text
     * @return {@code true}: yes<br> {@code false}: no
     */
    public static boolean isSpace(final String text) {
        if (text == null) {
            return true;
        }
        // An empty string also counts as blank because the loop never runs.
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return whether {@code text} is null or consists only of whitespace.
     *
     * @param text text
     * @return {@code true}: yes<br> {@code false}: no
     */
    public static boolean isBlankText(String text) {
        if (text == null) {
            return true;
        }
        // An empty string is blank, since the loop finds no non-whitespace character.
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one zip entry under the destination directory and returns false on any failure. The
     * target file is added to the list before anything is written, so a failed entry still appears
     * in the result. Directory entries only create the directory.
     */
    public static boolean extractZipEntrySafe(
            final File destinyFile,
            final List<File> files,
            final ZipFile zipFile,
            final ZipEntry entry,
            final String entryName) {
        final File file = new File(destinyFile, entryName);
        files.add(file);
        if (entry.isDirectory()) {
            return createDirectoryIfMissing(file);
        }
        boolean status;
        // An existing path is reused only if it is a regular file; a directory with the same name
        // fails the entry. For a new file, the parent directories are created first.
        if (file.exists()) {
            status = file.isFile();
        } else if (!createDirectoryIfMissing(file.getParentFile())) {
            status = false;
        } else {
            try {
                status = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                status = false;
            }
        }
        if (!status) {
            return false;
        }
        try {
            // The 8192-byte buffer copy runs inside try-finally so both streams close even if a
            // read or write fails; any Throwable then makes the entry fail.
            BufferedInputStream inputStream
                    = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                final byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
                outputStream.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Identical to extractZipEntrySafe except that a failed createNewFile is not printed; it uses
     * ensureDirectoryExists, which behaves the same as createDirectoryIfMissing.
     */
    public static boolean extractZipEntry(
            final File destinyFile,
            final List<File> files,
            final ZipFile zipFile,
            final ZipEntry entry,
            final String entryName) {
        final File file = new File(destinyFile, entryName);
        files.add(file);
        if (entry.isDirectory()) {
            return ensureDirectoryExists(file);
        }
        boolean status;
        if (file.exists()) {
            status = file.isFile();
        } else if (!ensureDirectoryExists(file.getParentFile())) {
            status = false;
        } else {
            try {
                status = file.createNewFile();
            } catch (IOException e) {
                status = false;
            }
        }
        if (!status) {
            return false;
        }
        try {
            BufferedInputStream inputStream
                    = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                final byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
                outputStream.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True when the directory already exists or was created. Null gives false, and so does an
     * existing regular file at that path.
     */
    public static boolean ensureDirectoryExists(final File file) {
        return file != null
                && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Same rule as ensureDirectoryExists: null or an existing non-directory gives false, otherwise
     * mkdirs creates any missing parents.
     */
    public static boolean createDirectoryIfMissing(final File file) {
        return file != null
                && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Reads an outer array of inner arrays, one point per inner array. Each inner array is opened
     * here, parsePoint reads its two numbers through the NUMBER branch and skips the rest, and it
     * is closed here. For example [[1,2],[3,4]] with scale 1 gives (1,2) and (3,4).
     */
    public static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();

        reader.beginArray();
        // The loop ends at the first element that is not an array; endArray then throws if other
        // values remain.
        while (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    /**
     * Picks the asset file list whose FilterGroup constant prints as the given name. An unknown or
     * null name gives null, which both path builders below treat as an error.
     */
    public static String[] getFilterGroupFiles(String filterGroup) {
        String[] filterGroupFiles = null;
        if (FilterGroup.foodie_a.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.foodieFilters;
        } else if (FilterGroup.portrait_b.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.portraitBFilters;
        } else if (FilterGroup.seaside_a.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.seasideFilters;
        } else if (FilterGroup.stilllife_c.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.stillLifeFilters;
        } else if (FilterGroup.architecture_m.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.architectureFilters;
        } else if (FilterGroup.outside_v.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.outsideFilters;
        } else if (FilterGroup.season.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.seasonFilters;
        } else if (FilterGroup.portrait_m.toString().equals(filterGroup)) {
            filterGroupFiles = FilterAssets.portraitMFilters;
        }
        return filterGroupFiles;
    }

    public static String[] buildFilterFilePaths(String baseDir, String filterSubGroup) {
        String[] groupFilesParsed = getFilterGroupFiles(filterSubGroup);
        if (groupFilesParsed == null) {
            throw new RuntimeException("filterGroup = null");
        }
        String uriListString = "filter/" + filterSubGroup;
        String[] groupCovers = new String[groupFilesParsed.length];
        for (int i = 0; i < groupCovers.length; i++) {
            StringBuilder path = new StringBuilder(baseDir);
            path.append(File.separator);
            path.append(uriListString);
            path.append(File.separator);
            path.append(groupFilesParsed[i]);
            groupCovers[i] = path.toString();
        }
        return groupCovers;
    }

    /**
     * Same layout as buildFilterFilePaths but with the thumbnail file lists; the group names
     * matched here must stay in step with getFilterGroupFiles, or a group can have filters but no
     * thumbnails.
     */
    public static String[] buildFilterThumbPaths(String baseDir, String filterSubGroup) {
        String[] groupThumbFilesParsed;
        if (FilterGroup.foodie_a.toString().equals(filterSubGroup)) {
            //子分类是美食
            groupThumbFilesParsed = FilterAssets.foodieThumbs;
        } else if (FilterGroup.portrait_b.toString().equals(filterSubGroup)) {
            //子分类是人像
            groupThumbFilesParsed = FilterAssets.portraitBThumbs;
        } else if (FilterGroup.seaside_a.toString().equals(filterSubGroup)) {
            groupThumbFilesParsed = FilterAssets.seasideThumbs;
        } else if (FilterGroup.stilllife_c.toString().equals(filterSubGroup)) {
            //子分类是静物
            groupThumbFilesParsed = FilterAssets.stillLifeThumbs;
        } else if (FilterGroup.architecture_m.toString().equals(filterSubGroup)) {
            //子分类是建筑风景
            groupThumbFilesParsed = FilterAssets.architectureThumbs;
        } else if (FilterGroup.outside_v.toString().equals(filterSubGroup)) {
            groupThumbFilesParsed = FilterAssets.outsideThumbs;
        } else if (FilterGroup.season.toString().equals(filterSubGroup)) {
            groupThumbFilesParsed = FilterAssets.seasonThumbs;
        } else if (FilterGroup.portrait_m.toString().equals(filterSubGroup)) {
            groupThumbFilesParsed = FilterAssets.portraitMThumbs;
        } else {
            groupThumbFilesParsed = null;
        }

        // An unknown subgroup throws here, so callers must pass one of the FilterGroup names
        // listed above.
        if (groupThumbFilesParsed == null)
            throw new RuntimeException("filterGroupThumb = null");
        String uriListString = "filter/" + filterSubGroup;
        String[] groupCovers = new String[groupThumbFilesParsed.length];
        // Keeps the thumbnail list's order, so thumbnail i lines up with filter file i only if
        // both asset arrays list the same filters in the same order.
        for (int i = 0; i < groupCovers.length; i++) {
            StringBuilder path = new StringBuilder(baseDir);
            path.append(File.separator);
            path.append(uriListString);
            path.append(File.separator);
            path.append(groupThumbFilesParsed[i]);
            groupCovers[i] = path.toString();
        }
        return groupCovers;
    }
}
