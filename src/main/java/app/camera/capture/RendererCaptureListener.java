package app.camera.capture;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Capture listener that keeps the renderer it reports to.
 */
public class RendererCaptureListener implements CameraRenderer.CaptureListener
{
    public final CameraRenderer renderer;

    public RendererCaptureListener(CameraRenderer renderer)
    {
        this.renderer = renderer;
    }

    /**
     * A bracketed burst: merged into one HDR photo, which is saved like a single shot. A frame
     * that cannot be decoded drops the burst.
     */
    @Override
    public void onImageTaken(List<byte[]> images)
    {
        List<Bitmap> shots = renderer.decodeBitmaps(images, -1);
        if (shots == null || shots.isEmpty() || renderer.layoutHelper == null)
        {
            return;
        }
        Bitmap merged = renderer.layoutHelper.merge(shots);
        for (Bitmap shot : shots)
        {
            shot.recycle();
        }
        renderer.savePhoto(null, merged);
    }
}
