/*
 * Takes no constructor value, so intensity starts at 0 until set. Each draw clears, pushes the
 * current intensity, binds the input texture to unit 0 and draws over the full viewport.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * The tone (whitening) level: lifts the frame's tones toward white along a soft curve, by
 * intensity (0 leaves the frame as it is).
 */
public class IntensityFilter extends BaseFilter {
    public float intensity;

    public IntensityFilter(Context context) {
        super(context, "filter/fsh/intensity.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        setUniform1f(program.programId, "intensity", intensity);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
