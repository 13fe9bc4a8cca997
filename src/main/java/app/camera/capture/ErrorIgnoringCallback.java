/*
 * Engine error callback whose onError does nothing with the exception it receives.
 */
package app.camera.capture;

import camera.engine.ErrorCallback;

public class ErrorIgnoringCallback implements ErrorCallback
{
    public ErrorIgnoringCallback(RendererCaptureListener owner) {}

    @Override
    public void onError(Exception e)
    {
    }
}
