package app.camera.capture;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.camera.function.main.p009ui.CameraApplication;

import java.util.Date;

/**
 * Capture callback that keeps the renderer for the tasks it spawns.
 */
public class RendererCaptureCallback implements CameraRenderer.CaptureCallback
{
    public final CameraRenderer renderer;

    public RendererCaptureCallback(CameraRenderer recorder)
    {
        this.renderer = recorder;
    }

    /**
     * The camera's JPEG, on the engine's background thread: the front camera's mirror (when
     * mirroring is off), the stickers, the date stamp and the watermark go on as SavePhotoTask
     * puts them on a rendered frame; then the GL thread's processPhoto adds the beauty, filter,
     * vignette and level passes and saves it. The JPEG itself goes when nothing was drawn on it.
     */
    @Override
    public void onImageCaptured(byte[] data)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(renderer.activity != null
                ? renderer.activity : CameraApplication.instance);
        boolean stamp = !settings.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none").equals("preference_stamp_dateformat_none")
                || !settings.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none").equals("preference_stamp_timeformat_none");
        Bitmap bitmap = null;
        if (renderer.frontCamera && !settings.getBoolean("preference_f_camera_mirror", true))
        {
            bitmap = renderer.mirrorBitmap(data, bitmap, null);
        }
        if (renderer.activity != null && renderer.activity.hasStickers())
        {
            bitmap = renderer.drawStickers(data, bitmap, null);
        }
        if (stamp)
        {
            bitmap = renderer.stampDateTime(data, bitmap, null, new Date());
        }
        if (settings.getBoolean("preference_photo_watermark", false))
        {
            bitmap = renderer.addWatermark(data, bitmap, null, stamp);
        }
        renderer.enqueueRunnable(bitmap == null ? new SaveBytesTask(this, data, null, null) : new SaveBitmapTask(this, data, bitmap, null));
    }

    /**
     * In the effect modes the photo is the rendered frame: read back on the GL thread after the
     * next draw.
     */
    @Override
    public void onSilentPictureTaken()
    {
        renderer.enqueueRunnable(new SavePhotoTask(this));
    }
}
