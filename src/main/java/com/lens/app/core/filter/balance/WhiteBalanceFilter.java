package com.lens.app.core.filter.balance;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * Shifts the colour temperature (in kelvin, 5000 is neutral) and the green-magenta tint of the
 * frame.
 */
public class WhiteBalanceFilter extends BaseFilter {
    public float temperature = 5000.0f;
    public float tint = 0.0f;

    public WhiteBalanceFilter(Context context) {
        super(context, "filter/fsh/white_balance.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        // Below 5000 K the frame warms, above it cools, 0.0004 per kelvin either side.
        float shift = temperature < 5000.0f ? 0.0004f * (temperature - 5000.0f) : 0.00006f * (temperature - 5000.0f);
        setUniform1f(program.programId, "temperature", shift);
        setUniform1f(program.programId, "tint", tint / 100.0f);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
