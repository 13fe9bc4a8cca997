/*
 * Sets up the GL render state for an effect renderer, then attaches it to the camera renderer. The
 * state gets a new PreviewFilterView and is built from the camera renderer's EGL context, its
 * external texture id and the effect renderer's output surface.
 */
package app.camera.capture;

import android.opengl.EGLContext;
import android.view.Surface;

import app.filter.view.PreviewFilterView;

import com.lens.app.core.record.EffectRenderer;
import app.camera.render.RenderState;

public class EglSetupTask implements Runnable
{
    public final CameraRenderer recorder;
    public final EffectRenderer renderRequest;

    public EglSetupTask(CameraRenderer recorder, EffectRenderer effectRenderer)
    {
        this.recorder = recorder;
        this.renderRequest = effectRenderer;
    }

    @Override
    public void run()
    {
        final EffectRenderer renderer = renderRequest;

        // A null EffectRenderer makes the task do nothing.
        if (renderer != null != true) {
            return;
        }

        final RenderState state = renderer.state;

        state.filterView = new PreviewFilterView(recorder.context);

        EGLContext eGLContext = recorder.getEGlContext();

        int textureId = recorder.externalTextureFilter.textureId;

        Surface window = renderer.surface;

        state.createState(eGLContext, textureId, window);

        // Stored last, so if createState throws, recorder keeps its previous effect renderer.
        recorder.effectRenderer = renderer;
    }
}
