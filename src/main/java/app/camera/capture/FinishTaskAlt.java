/*
 * Runnable that only calls takePicture on the renderer held by the given capture callback.
 */
package app.camera.capture;

public class FinishTaskAlt implements Runnable
{
    public final RendererCaptureCallback guard;

    public FinishTaskAlt(RendererCaptureCallback guard)
    {
        this.guard = guard;
    }

    @Override
    public void run()
    {
        final CameraRenderer recorder = guard.renderer;

        recorder.takePicture();
    }
}
