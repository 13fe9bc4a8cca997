/*
 * Runnable that RendererCaptureCallback enqueues when nothing was drawn on the captured JPEG; when
 * run, it passes the data, bitmap and file it was built with straight to renderer.processPhoto.
 */
package app.camera.capture;

import android.graphics.Bitmap;

import java.io.File;

public class SaveBytesTask implements Runnable
{
    public final byte[] data;
    public final Bitmap bitmap;
    public final File file;

    public final RendererCaptureCallback request;

    public SaveBytesTask(RendererCaptureCallback request, byte[] data, Bitmap bitmap, File file)
    {
        this.data = data;
        this.bitmap = bitmap;
        this.file = file;
        this.request = request;
    }

    @Override
    public void run()
    {
        final RendererCaptureCallback guard = request;
        final CameraRenderer renderer = guard.renderer;

        // From onImageCaptured both bitmap and file are null, so processPhoto gets only the raw
        // JPEG bytes.
        renderer.processPhoto(data, bitmap, file);
    }
}
