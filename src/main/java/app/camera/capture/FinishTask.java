/*
 * Runnable that, when run, asks the capture callback's renderer to take a picture and does nothing
 * else.
 */
package app.camera.capture;

public class FinishTask implements Runnable
{
    public final RendererCaptureCallback owner;

    public FinishTask(RendererCaptureCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        CameraRenderer renderer = owner.renderer;
        renderer.takePicture();
    }
}
