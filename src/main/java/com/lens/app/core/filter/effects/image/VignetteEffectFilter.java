/*
 * Draws a frame through the vignette shader: draw clears the target, passes strength as the
 * shader's uniform, binds the frame on texture unit 0, sets the viewport and issues the draw.
 */
package com.lens.app.core.filter.effects.image;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/** Darkens the frame towards its corners; strength (0.1 to 1.0) sets how far the dark reaches. */
public class VignetteEffectFilter extends BaseFilter {
    public float strength = 0.6f;

    public VignetteEffectFilter(Context context) {
        super(context, "filter/fsh/vignette.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        // Read on every draw, so a change to strength shows on the next frame.
        setUniform1f(program.programId, "strength", strength);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
