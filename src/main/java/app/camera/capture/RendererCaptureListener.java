package app.camera.capture;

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
}
