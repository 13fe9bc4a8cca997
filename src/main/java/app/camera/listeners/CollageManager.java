/*
 * Collects frames from a repeating timer and composes them into one square collage image.
 * setCollageType picks a layout and how many photos it needs, and startTimer schedules a
 * CaptureTask whose CaptureRunnable feeds each frame to addBitmap. When the last frame arrives,
 * addBitmap stops the timer, crops and tiles the frames onto a canvas, saves a JPEG, and hands the
 * file and a thumbnail to the activity's gallery manager. The bitmaps list, running flag and
 * timerTask are shared between the capture path and the type and timer methods.
 */
package app.camera.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;

import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import camera.engine.ErrorCallback;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.CollageIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CollageManager {
    /**
     * Single file in the app's files directory; on Android 10 and later every collage is written
     * here first, so each save overwrites the previous one.
     */
    public String tempPath;
    /**
     * Layout code 1 to 6; the starting value 0 matches no layout, so addBitmap then saves nothing.
     */
    public int collageType;
    /**
     * Stays 0 until a known type is set, which sends the first addBitmap call straight to
     * composing.
     */
    public int maxPhotos;
    public List<Bitmap> bitmaps;
    public TimerTask timerTask;
    public CollageIndicatorView indicator;
    public CameraPreviewActivity activity;
    /**
     * 1 while a capture timer is scheduled, 0 otherwise; volatile so a change made on one thread
     * is seen by others.
     */
    public volatile int running;
    public final Timer timer;
    public File outputFile;

    public CollageManager(CameraPreviewActivity activity, CollageIndicatorView indicator) {
        this.tempPath = new StringBuilder()
                .append(CameraApplication.instance.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("temp.jpg")
                .toString();
        this.collageType = 0;
        this.maxPhotos = 0;
        this.bitmaps = new ArrayList<>();
        this.running = 0;
        this.timer = new Timer();
        this.outputFile = null;
        this.activity = activity;
        this.indicator = indicator;
    }

    /**
     * A new layout discards frames already taken and stops any capture in progress; the same type
     * again does nothing, and a type outside 1 to 6 keeps the previous maxPhotos.
     */
    public void setCollageType(int type) {
        if (this.collageType != type) {
            this.collageType = type;
            clearBitmaps();
            // Layouts 1 and 2 take two photos, 3 takes four, 4 and 5 take three, 6 takes nine.
            if (this.collageType == 1
                    || this.collageType == 2)
                this.maxPhotos = 2;
            else if (this.collageType == 3)
                this.maxPhotos = 4;
            else if (this.collageType == 4
                    || this.collageType == 5)
                this.maxPhotos = 3;
            else if (this.collageType == 6) {
                this.maxPhotos = 9;
            }
            this.indicator.setCollageFlag(this.collageType);
        }
    }

    /**
     * The first tick comes after one period, then every period milliseconds; java.util.Timer
     * rejects a period of zero or less with IllegalArgumentException.
     */
    public void startTimer(long period) {
        this.running = 1;
        timerTask = new CaptureTask(this, period);
        timer.schedule(timerTask, period, period);
    }

    /**
     * Every frame but the last only updates the indicator; the last triggers composing and saving.
     * With maxPhotos 4, calls made with 0, 1 and 2 frames stored take the early branch, and the
     * call with 3 stored builds the collage.
     */
    public void addBitmap(Bitmap bitmap) {
        if (this.bitmaps.size() < this.maxPhotos - 1) {
            this.bitmaps.add(bitmap);
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    CollageManager.this.indicator.setIndex(CollageManager.this.bitmaps.size());
                }
            });
            return;
        }
        // Stopping first nulls timerTask, so frames already queued are dropped by the check in
        // CaptureRunnable instead of being added.
        if (isRunning()) {

            stopTimer();
        }

        this.bitmaps.add(bitmap);
        // The indicator goes back to zero because the count starts over once this collage is
        // built.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                CollageManager.this.indicator.setIndex(0);
            }
        });
        // Every layout crops each frame using the first frame's width and height, so all frames
        // are assumed to share that size.
        Bitmap result = null;
        int canvasWidth;
        Canvas canvas;
        Paint paint;
        // Two side-by-side strips, each h/2 wide, cut from the horizontal centre on an h-square
        // canvas. For a 1080×1920 frame, strips are 960 wide starting at x=60 on a 1920×1920
        // canvas; a frame narrower than h/2 gives a negative x, and createBitmap throws.
        if (this.collageType == 1) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = h;
            result = Bitmap.createBitmap(h, canvasWidth, Bitmap.Config.ARGB_8888);
            int newW = h / 2;
            int lrcutoff = (w - newW) / 2;
            Bitmap newLeft2 = Bitmap.createBitmap(photoList.get(0), lrcutoff, 0, newW, h);
            Bitmap newRight2 = Bitmap.createBitmap(photoList.get(1), lrcutoff, 0, newW, h);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newLeft2, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newRight2, newW, 0.0F, paint);
            // Crops are recycled once drawn; the source frames stay in the list until
            // clearBitmaps.
            newLeft2.recycle();
            newRight2.recycle();
        } else if (this.collageType == 2) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = w;
            result = Bitmap.createBitmap(w, canvasWidth, Bitmap.Config.ARGB_8888);
            int newW = w / 2;
            int lrcutoff = (h - newW) / 2;
            Bitmap newTop = Bitmap.createBitmap(photoList.get(0), 0, lrcutoff, w, newW);
            Bitmap newBot = Bitmap.createBitmap(photoList.get(1), 0, lrcutoff, w, newW);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newTop, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newBot, 0.0F, newW, paint);
            newTop.recycle();
            newBot.recycle();
        } else if (this.collageType == 3) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = w * 2;
            result = Bitmap.createBitmap(canvasWidth, canvasWidth, Bitmap.Config.ARGB_8888);
            int lrcutoff = (h - w) / 2;
            Bitmap newTL = Bitmap.createBitmap(photoList.get(0), 0, lrcutoff, w, w);
            Bitmap newTR = Bitmap.createBitmap(photoList.get(1), 0, lrcutoff, w, w);
            Bitmap newBL = Bitmap.createBitmap(photoList.get(2), 0, lrcutoff, w, w);
            Bitmap newBR = Bitmap.createBitmap(photoList.get(3), 0, lrcutoff, w, w);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newTL, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newTR, w, 0.0F, paint);
            canvas.drawBitmap(newBL, 0.0F, w, paint);
            canvas.drawBitmap(newBR, w, w, paint);
            newTL.recycle();
            newTR.recycle();
            newBL.recycle();
            newBR.recycle();
        } else if (this.collageType == 4) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = h;
            result = Bitmap.createBitmap(h, canvasWidth, Bitmap.Config.ARGB_8888);
            int newW = h / 3;
            int lrcutoff = (w - newW) / 2;
            Bitmap newLeft3 = Bitmap.createBitmap(photoList.get(0), lrcutoff, 0, newW, h);
            Bitmap newMiddle = Bitmap.createBitmap(photoList.get(1), lrcutoff, 0, newW, h);
            Bitmap newRight3 = Bitmap.createBitmap(photoList.get(2), lrcutoff, 0, newW, h);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newLeft3, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newMiddle, newW, 0.0F, paint);
            canvas.drawBitmap(newRight3, h * 2 / 3, 0.0F, paint);
            newLeft3.recycle();
            newMiddle.recycle();
            newRight3.recycle();
        } else if (this.collageType == 5) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = w;
            result = Bitmap.createBitmap(w, canvasWidth, Bitmap.Config.ARGB_8888);
            int newH = w / 3;
            int lrcutoff = (h - newH) / 2;
            Bitmap newTop2 = Bitmap.createBitmap(photoList.get(0), 0, lrcutoff, w, newH);
            Bitmap newMiddle2 = Bitmap.createBitmap(photoList.get(1), 0, lrcutoff, w, newH);
            Bitmap newBottom = Bitmap.createBitmap(photoList.get(2), 0, lrcutoff, w, newH);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newTop2, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newMiddle2, 0.0F, newH, paint);
            canvas.drawBitmap(newBottom, 0.0F, w * 2 / 3, paint);
            newTop2.recycle();
            newMiddle2.recycle();
            newBottom.recycle();
        } else if (this.collageType == 6) {
            List<Bitmap> photoList = this.bitmaps;
            int w = photoList.get(0).getWidth();
            int h = photoList.get(0).getHeight();
            canvasWidth = w * 3;
            result = Bitmap.createBitmap(canvasWidth, canvasWidth, Bitmap.Config.ARGB_8888);
            int lrcutoff = (h - w) / 2;
            Bitmap newTL2 = Bitmap.createBitmap(photoList.get(0), 0, lrcutoff, w, w);
            Bitmap newTM = Bitmap.createBitmap(photoList.get(1), 0, lrcutoff, w, w);
            Bitmap newTR2 = Bitmap.createBitmap(photoList.get(2), 0, lrcutoff, w, w);
            Bitmap newML = Bitmap.createBitmap(photoList.get(3), 0, lrcutoff, w, w);
            Bitmap newMM = Bitmap.createBitmap(photoList.get(4), 0, lrcutoff, w, w);
            Bitmap newMR = Bitmap.createBitmap(photoList.get(5), 0, lrcutoff, w, w);
            Bitmap newBL2 = Bitmap.createBitmap(photoList.get(6), 0, lrcutoff, w, w);
            Bitmap newBM = Bitmap.createBitmap(photoList.get(7), 0, lrcutoff, w, w);
            Bitmap newBR2 = Bitmap.createBitmap(photoList.get(8), 0, lrcutoff, w, w);
            canvas = new Canvas(result);
            paint = new Paint();
            canvas.drawBitmap(newTL2, 0.0F, 0.0F, paint);
            canvas.drawBitmap(newTM, w, 0.0F, paint);
            canvas.drawBitmap(newTR2, w * 2, 0.0F, paint);
            canvas.drawBitmap(newML, 0.0F, w, paint);
            canvas.drawBitmap(newMM, w, w, paint);
            canvas.drawBitmap(newMR, w * 2, w, paint);
            canvas.drawBitmap(newBL2, 0.0F, w * 2, paint);
            canvas.drawBitmap(newBM, w, w * 2, paint);
            canvas.drawBitmap(newBR2, w * 2, w * 2, paint);
            newTL2.recycle();
            newTM.recycle();
            newTR2.recycle();
            newML.recycle();
            newMM.recycle();
            newMR.recycle();
            newBL2.recycle();
            newBM.recycle();
            newBR2.recycle();
        }
        // The list is emptied whether or not a layout matched, so the next addBitmap starts a new
        // collage.
        clearBitmaps();
        // result stays null only when collageType matched no layout; then nothing is saved.
        if (result != null) {
            try {
                // Android 10 and later write to the private temp path first; older versions write
                // straight to a new file from the camera handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.outputFile = new File(tempPath);
                } else {
                    this.outputFile = this.activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
                }
                // The error callback takes no action on an error passed to it.
                Analytics.saveBitmapAsJpeg(result, this.outputFile.getAbsolutePath(), new ErrorCallback() {
                    public void onError(Exception ex) {
                    }
                });
                this.activity.cameraController3.galleryManager.setLatestFile(this.outputFile);
                // Thumbnail is scaled to 100 px wide, keeping the square shape; a 1920-wide
                // collage gives a scale of about 0.052.
                float newWidth = 100.0F;
                float scale = newWidth / result.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                this.activity.hasNewThumbnail = true;
                this.activity.cameraController3.galleryManager.setThumbnail(this.outputFile.getAbsolutePath(), Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true));
                this.activity.highlightGallery(false);
                // From Android 10 on, the temp file is copied into the shared gallery
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (this.activity == null) {
                        if (StorageHelper.useCameraFolder()) {
                            String DateStamp = Analytics.newImageFileName();
                            String dcimPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                            String separator = File.separator;
                            String galleryPath = dcimPath + separator + "Camera" + separator + DateStamp;
                            MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPath, DateStamp, "Camera");
                        } else {
                            String DateStamp = Analytics.newImageFileName();
                            String dcimPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                            String separator = File.separator;
                            String galleryPath = dcimPath + separator + "VideoEditor" + separator + DateStamp;
                            MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPath, DateStamp, "VideoEditor");
                        }
                    } else {
                        // Copies the temp JPEG into the media store under a newly generated name,
                        // passing the camera handler's save location name.
                        String DateStamp = Analytics.newImageFileName();
                        String photoName = this.activity.cameraHandler.getSaveLocationName();
                        String path = this.activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                        MediaUtils.copyInternalImageToMediaStore(this.activity, tempPath, DateStamp, photoName);
                    }
                }
            } catch (IOException ieo) {

            } catch (Exception exception) {
            }
        }
    }

    /**
     * Empties the list without recycling the bitmaps, and stops capture if it was running.
     */
    public void clearBitmaps() {
        this.bitmaps.clear();
        if (isRunning())
            stopTimer();
    }

    /**
     * Cancelling the task stops future ticks; the Timer itself stays usable, so startTimer can
     * schedule a new task later.
     */
    public void stopTimer() {
        if (isRunning()) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            this.running = 0;
        }
    }

    public boolean isRunning() {
        return this.running == 1;
    }
}
