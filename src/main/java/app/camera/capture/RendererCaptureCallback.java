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
}
