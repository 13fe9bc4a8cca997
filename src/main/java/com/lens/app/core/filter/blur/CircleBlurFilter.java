/*
 * Loads the band_blur shader and on each draw pushes focusPoint, blurSize and the one-pixel texel
 * size, then binds the input to unit 0 and draws. focusPoint is handed over as the array itself,
 * so changing its entries in place takes effect on the next frame; the defaults are (0.5, 0.5) and
 * 0.4.
 */
package com.lens.app.core.filter.blur;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * Tilt-shift along a band: sharp within blurSize/2 (a fraction of the height) above and below
 * focusPoint, and more blurred the further out.
 */
public class CircleBlurFilter extends BaseFilter {
    public float[] focusPoint = {0.5f, 0.5f};
    public float blurSize = 0.4f;

    public CircleBlurFilter(Context context) {
        super(context, "filter/fsh/band_blur.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        setUniform2fv(program.programId, "focusPoint", focusPoint);
        setUniform1f(program.programId, "blurSize", blurSize);
        setUniform2fv(program.programId, "texelSize", new float[]{1.0f / Math.max(viewportWidth, 1), 1.0f / Math.max(viewportHeight, 1)});
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
