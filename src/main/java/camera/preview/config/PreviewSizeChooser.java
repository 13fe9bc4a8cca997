/*
 * Records the size, sequence and camera facing of incoming preview frames, and sorts the saved
 * picture resolution by its aspect ratio. onPreviewFrame holds the instance lock and stores frame
 * state only after run() has set started. selectPreviewSize is synchronized on the class object;
 * it reads the default shared preferences, uses the stored frame width and height and the facing
 * flag, and returns 1 on every path that completes. The two methods hold different locks, so
 * selectPreviewSize can read previewWidth, previewHeight and frontCamera while a frame is being
 * stored.
 */
package camera.preview.config;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import app.camera.capture.CameraRenderer;
import com.lens.app.core.rotation.FrameData;
import app.display.DisplayUtil;
import app.effect.download.FaceTracker;
import app.util.DensityUtils;
import app.media.utils.MediaUtils;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;

import java.util.Objects;

public class PreviewSizeChooser implements FaceTracker, Runnable
{
    /**
     * Guards the frame state in onPreviewFrame; selectPreviewSize does not take this lock.
     */
    public final Object lock = new Object();
    /**
     * Ordinal of the last FrameData that was stored; a change in it counts as new frame state,
     * just as a size change does.
     */
    public int lastSequence = 0;
    /**
     * Set to -1 until the first frame is accepted, so the first real frame always differs from it
     * and gets stored.
     */
    public int previewWidth = -1;
    public int previewHeight = -1;
    public FaceTrackerCallback listener = null;

    /**
     * Set only by run(); frames that arrive before it is set are ignored.
     */
    public boolean started = false;
    public boolean busy = false;

    public int sizeKey = 0;

    /**
     * Picks which preference selectPreviewSize reads, front_camera_resolution or
     * rear_camera_resolution; it is updated only together with a size or sequence change.
     */
    public boolean frontCamera;

    public PreviewSizeChooser(FaceTrackerCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Sorts the saved resolution into "1x1", "4x3" or "fs", then takes the collage, full-screen or
     * other branch; every branch returns 1.
     */
    @Override
    public int selectPreviewSize(PointF[][] faces, int orientation , int width, int height, int duration)
    {
        // Locking the class object makes calls on all instances wait for each other, but it does
        // not hold back onPreviewFrame.
        synchronized (PreviewSizeChooser.class)
        {
            float screenHeight = MediaUtils.getScreenHeight() * 1.0F;
            float frameWidth = width * 1.0F;
            if (screenHeight > previewHeight * 1.0F) {
                boolean narrower = frameWidth < previewWidth * 1.0F;
            }

            DensityUtils.dpToPx(5.0F);


            SharedPreferences ss = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
            // A missing preference gives the default " ", which is treated as full screen ("fs").
            String size_res = ss.getString(frontCamera ? "front_camera_resolution" : "rear_camera_resolution", " ");
            // classify the saved picture resolution by its aspect ratio
            String rotion = "4x3";
            if (size_res.equals(" ")) {
                rotion = "fs";
            }
            else
            {
                // The value is expected as "width height": "1080 1080" gives a ratio of 1.0 and
                // "1x1", "4000 3000" gives 1.333 and keeps "4x3", and "1920 1080" gives 1.78 and
                // "fs". A single token keeps "4x3", and a part that is not a number makes
                // Integer.valueOf throw NumberFormatException out of the method.
                String[] szp = size_res.split(" ");
                if (szp.length >= 2)
                {
                    int c = Integer.valueOf(szp[0]);
                    int d = Integer.valueOf(szp[1]);
                    // c is cast to double, so the division keeps its fraction; if d is 0 the
                    // result is Infinity or NaN, which matches neither test and ends as "fs".
                    double g = (double)c/d;
                    if (Math.abs(g - 1.0)<0.05)
                    {
                        // "1:1"
                        rotion = "1x1";
                    }
                    else if (Math.abs(g - 4.0F/3.0F)<0.05)
                    {
                        // "4:3"
                    }
                    else
                    {
                        rotion = "fs";
                    }
                }
            }

            // Collage mode is checked before the ratio class, so it wins even when the resolution
            // is 1:1 or 4:3.
            if(CameraPreviewActivity.isCollageMode)
            {
                // The defaults differ by camera: the front camera uses video_size_hd and the rear
                // camera uses video_size_fhd.
                String esv = ss.getString("front_camera_video_size", "video_size_hd");
                String esv_r = ss.getString("rear_camera_video_size", "video_size_fhd");

                if(!esv.equals("video_size_vga") &&
                        !esv_r.equals("video_size_vga") &&
                        !esv.equals("video_size_1_1") &&
                        !esv_r.equals("video_size_1_1"))
                {
                    DensityUtils.dpToPx(2.0F);
                    if (DisplayUtil.hasNotch(CameraPreviewActivity.instance))
                    {
                        MediaUtils.getStatusBarHeight();
                        if (!MediaUtils.hasNavigationBar(CameraPreviewActivity.instance))
                        {
                            MediaUtils.getNavigationBarHeight();
                        }
                    }

                }
                DensityUtils.dpToPx(2.0F);
                DensityUtils.dpToPx(7.0F);
                if (DisplayUtil.hasNotch(CameraPreviewActivity.instance)){
                    if (screenHeight < previewHeight * 1.0F){
                        boolean narrower = frameWidth < previewWidth * 1.0F;
                    }
                }
                return 1;

            }
            else if(rotion .equals("fs"))
            {
                DensityUtils.dpToPx(2.0F);
                if (DisplayUtil.hasNotch(CameraPreviewActivity.instance))
                {
                    MediaUtils.getStatusBarHeight();
                    if (!MediaUtils.hasNavigationBar(CameraPreviewActivity.instance))
                    {
                        MediaUtils.getNavigationBarHeight();
                    }
                }
                return 1;
            }
            else
            {
                DensityUtils.dpToPx(2.0F);
                DensityUtils.dpToPx(7.0F);
                if (DisplayUtil.hasNotch(CameraPreviewActivity.instance)) {
                    if (screenHeight < previewHeight * 1.0F) {
                        boolean narrower = frameWidth < previewWidth * 1.0F;
                    }
                }
                return 1;
            }
        }
    }

    /**
     * Accepts a frame only while started is true, busy is false and the app is not paused, all
     * checked under lock.
     */
    @Override
    public void onPreviewFrame(int width, int height, FrameData result, boolean front, byte[] yv12Buffer, int orientation)
    {
        synchronized (lock)
        {
            // skip the frame unless started, not busy and frame processing is not paused
            if (started && !busy && !CameraApplication.isPaused)
            {
                    // For example, a 1280x720 frame after a 1920x1080 one triggers the update; a
                    // change of facing alone, with the same size and ordinal, does not update
                    // frontCamera.
                    if (previewWidth != width || previewHeight != height || lastSequence != result.ordinal())
                    {
                        lastSequence = result.ordinal();
                        previewWidth = width;
                        previewHeight = height;
                        frontCamera = front;
                    }

                busy = true;
                busy = false;

                // Throws ClassCastException if listener is not a CameraRenderer, and
                // NullPointerException if it is null.
                Objects.requireNonNull((CameraRenderer)listener);
            }
        }
    }

    /**
     * Starts frame intake by setting started without taking lock, so it can be called from any
     * thread, for example as a posted Runnable.
     */
    @Override
    public void run() {
        started = true;
    }
}
