/*
 * Runnable that RendererCaptureCallback enqueues when stickers, a stamp, a mirror or a watermark
 * were drawn on the captured JPEG. It hands the original bytes and the edited bitmap to
 * renderer.processPhoto with a null file.
 */
package app.camera.capture;

import android.graphics.Bitmap;

import java.io.File;

public class SaveBitmapTask implements Runnable
{
    public final byte[] data;
    public final Bitmap bitmap;

    public final RendererCaptureCallback request;

    public SaveBitmapTask(RendererCaptureCallback request, byte[] data, Bitmap bitmap, File file)
    {
        this.data = data;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public void run()
    {
        final RendererCaptureCallback guard = request;
        final CameraRenderer renderer = guard.renderer;

        renderer.processPhoto(data, bitmap, null);
    }
}
