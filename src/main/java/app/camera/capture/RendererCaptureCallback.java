package app.camera.capture;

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
     * The camera's JPEG, on the engine's background thread: saved as it is, with its thumbnail.
     */
    @Override
    public void onImageCaptured(byte[] data)
    {
        renderer.savePhoto(data, null);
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
