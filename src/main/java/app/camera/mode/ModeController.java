/*
 * Keeps the chosen preview effect and hands it to the renderer: bindPreview stores the effect and
 * enqueues it on the engine with command code 2, and the constructor does not keep the context.
 */
package app.camera.mode;

import android.content.Context;

import app.camera.capture.CameraRenderer;
import frame.index.PreviewMode;
import frame.index.ImageEffect;

public class ModeController {
    public PreviewMode preview;
    public CameraRenderer engine;

    public ModeController(Context context, CameraRenderer engine) {
        this.engine = engine;
    }

    public void bindPreview(ImageEffect effect) {
        this.preview = effect;
        this.engine.enqueueCommand(2, effect, null);
    }
}
