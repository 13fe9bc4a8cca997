/*
 * Decodes the background image at path, builds its working paths in the external files directory
 * and scales the background to the width of the first cut-out file. It then draws each
 * cutoutdetach_ frame over the background and saves the results as a numbered PNG sequence. ffmpeg
 * encodes that sequence at 6 fps, adding the temp audio track when its file exists, into the path
 * it also stores as the fragment's resultVideoPath. Results and failures are both reported back on
 * the UI thread.
 */
package app.audio.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;

import app.media.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.blankj.utilcode.util.FileUtils;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lays the cut-out frames over a background image and encodes them, together with the
 * audio track when there is one, into the final video.
 */
public final class VideoExportTask implements Runnable {

    public final RemoveBgFragment fragment;
    public final String path;

    public VideoExportTask(RemoveBgFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            Bitmap bm;
            int n = Build.VERSION.SDK_INT;
            // From Android 10 (Q) the image is loaded through MediaUtils; older versions decode
            // the file path directly.
            if (n >= Build.VERSION_CODES.Q) {
                bm = MediaUtils.loadImageBitmap(fragment.getActivity(), path);
                Intrinsics.checkExpressionValueIsNotNull(bm, "SaveBitmapUtils.readBitm…omPathByQ(activity, path)");
            } else {
                bm = BitmapFactory.decodeFile(path);
                Intrinsics.checkExpressionValueIsNotNull(bm, "BitmapFactory.decodeFile(path)");
            }

            Activity activity = fragment.getActivity();
            File filesDir = activity != null ? activity.getExternalFilesDir(null) : null;
            String cutoutDir = new StringBuilder()
                    .append(filesDir != null ? filesDir.getAbsolutePath() : null)
                    .append(File.separator)
                    .append("cutout")
                    .toString();

            activity = fragment.getActivity();
            filesDir = activity != null ? activity.getExternalFilesDir(null) : null;
            String cutoutBgDir = new StringBuilder()
                    .append(filesDir != null ? filesDir.getAbsolutePath() : null)
                    .append(File.separator)
                    .append("cutout_bg").toString();

            activity = fragment.getActivity();
            filesDir = activity != null ? activity.getExternalFilesDir(null) : null;
            String tempVideo = new StringBuilder()
                    .append(filesDir != null ? filesDir.getAbsolutePath() : null)
                    .append(File.separator)
                    .append("video_cutout_temp_video.mp4")
                    .toString();

            activity = fragment.getActivity();
            filesDir = activity != null ? activity.getExternalFilesDir(null) : null;
            String tempAudio = new StringBuilder()
                    .append(filesDir != null ? filesDir.getAbsolutePath() : null)
                    .append(File.separator)
                    .append("video_cutout_temp_audio.mp4")
                    .toString();

            activity = fragment.getActivity();
            filesDir = activity != null ? activity.getExternalFilesDir(null) : null;
            // Stored on the fragment before encoding, so the UI-thread callback reads the same
            // path that ffmpeg writes.
            fragment.resultVideoPath = new StringBuilder()
                    .append(filesDir != null ? filesDir.getAbsolutePath() : null)
                    .append(File.separator)
                    .append("video_cutout_temp_video_final.mp4").toString();

            File bgDir = new File(cutoutBgDir);
            // mkdirs also creates any missing parent folders, so the PNG saves below have a
            // directory to write into.
            if (!bgDir.exists()) {
                bgDir.mkdirs();
            }
            // Never written directly; ffmpeg's image2 input expands this printf-style pattern to
            // read cutoutfinal_1.png, cutoutfinal_2.png and so on in order.
            File tempSegment = new File(bgDir, "cutoutfinal_%1d.png");
            List<File> list = FileUtils.listFilesInDir(cutoutDir);
            // File ordering compares pathnames as text, so cutoutdetach_10 sorts before
            // cutoutdetach_2.
            Collections.sort(list);

            // Throws when the cut-out folder is empty; any exception ends the task without a
            // result, after hiding the loading indicator.
            Bitmap cutoutBitmap = BitmapFactory.decodeFile(list.get(0).getAbsolutePath());
            Bitmap bgBitmap;
            // The width matches the cut-out and the height keeps the background's aspect ratio; a
            // 1920×1080 background with a 720-wide cut-out becomes 720×405, and a 1080×1920 one
            // becomes 720×1280.
            if (bm.getWidth() > bm.getHeight()) {
                bgBitmap = Bitmap.createScaledBitmap(bm, cutoutBitmap.getWidth(), (int) (cutoutBitmap.getWidth() / (1.0f * bm.getWidth() / bm.getHeight())), true);
            } else {
                bgBitmap = Bitmap.createScaledBitmap(bm, cutoutBitmap.getWidth(), (int) ((bm.getHeight() * 1.0f / bm.getWidth()) * cutoutBitmap.getWidth()), true);
            }

            for (int i = 0, size = list.size(); i < size; i++) {
                File file = list.get(i);
                // Files without cutoutdetach_ in their path are skipped, but they still count in
                // the index i used for numbering.
                if (StringsKt.contains(file.getAbsolutePath(), "cutoutdetach_", false)) {
                    // The canvas has the size of the first cut-out and starts transparent; a
                    // shorter background leaves the lower part clear, and a taller one is cut off.
                    Bitmap bitmapMixed = Bitmap.createBitmap(cutoutBitmap.getWidth(), cutoutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    Canvas canvas = new Canvas(bitmapMixed);
                    canvas.drawBitmap(bgBitmap, 0.0f, 0.0f, paint);
                    canvas.drawBitmap(BitmapFactory.decodeFile(list.get(i).getAbsolutePath()), 0.0f, 0.0f, paint);
                    // Numbers run from i − size/2 + 1; with 10 files, the file at index 5 is saved
                    // as cutoutfinal_1.png.
                    com.blankj.utilcode.util.ImageUtils.save(bitmapMixed, cutoutBgDir + File.separator + "cutoutfinal_" + (i - list.size() / 2 + 1) + ".png", Bitmap.CompressFormat.PNG);
                }
            }
            // Declared final so the UI-thread runnable below can capture it.
            final boolean encoded;
            // The presence of the temp audio file decides between a two-step encode-and-mux and a
            // single encode straight to the result.
            if (FileUtils.isFileExists(tempAudio)) {
                // -r 6 reads the images at 6 frames per second, -b sets a 2,000,000 bit/s target
                // and -y overwrites an existing output.
                String commandGenerate = " -y -r 6 -f image2 -i " + tempSegment.getAbsolutePath() + " -b 2000000 " + tempVideo;
                int rcCommand = app.ffmpeg.CommandParser.splitArguments(commandGenerate);
                // The return value is read as 0 for success, 255 for a cancel, and anything else
                // as a failure.
                if (rcCommand == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rcCommand == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rcCommand));
                }
                // The second input adds the temp audio track to the video encoded in the step
                // above.
                String muxCommand = " -y -i " + tempVideo + " -i " + tempAudio + " " + fragment.resultVideoPath;

                int rc = app.ffmpeg.CommandParser.splitArguments(muxCommand);
                // Both the encode step and the mux step must return 0 for the result to be
                // delivered.
                encoded = rcCommand == 0 && rc == 0;
                if (rc == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            } else {
                String command = " -y -r 6 -f image2 -i " + tempSegment.getAbsolutePath() + " -b 2000000 " + fragment.resultVideoPath;
                int rc = app.ffmpeg.CommandParser.splitArguments(command);
                encoded = rc == 0;
                if (rc == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            }
            // The callback runs on the UI thread and gets the result path only when every encode
            // step succeeded; it is skipped entirely if the activity is gone.
            activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        MediaUtils.dismissProgressDialog();
                        if (encoded && fragment.callback != null) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(fragment.resultVideoPath);
                            fragment.callback.onCutoutCompleted(list);
                        }

                    }
                });
            }
        } catch (Exception e) {
            Activity current = fragment.getActivity();
            if (current != null) {
                current.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        MediaUtils.dismissProgressDialog();
                    }
                });
            }
        }
    }
}
