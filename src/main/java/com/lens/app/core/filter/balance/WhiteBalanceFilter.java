/*
 * On each draw, clears the target, pushes both fields as they stand at that moment, binds the
 * input texture to unit 0 and draws over the whole viewport.
 */
package com.lens.app.core.filter.balance;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * Shifts the colour temperature and the green-magenta tint of the frame. The temperature is how
 * far the frame moves towards the warm tone: 0 leaves it, below 0 cools (the colour temperature
 * bar gives -0.3 to 0.6).
 */
public class WhiteBalanceFilter extends BaseFilter {
    public float temperature = 0.0f;
    public float tint = 0.0f;

    public WhiteBalanceFilter(Context context) {
        super(context, "filter/fsh/white_balance.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        setUniform1f(program.programId, "temperature", temperature);
        // tint is held on a scale of hundreds, so 25 reaches the shader as 0.25.
        setUniform1f(program.programId, "tint", tint / 100.0f);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
