/*
 * All five beauty levels use this draw, which pushes smoothing and the size of one pixel in
 * texture units, binds the input to unit 0 and draws over the viewport. Levels 2 to 5 differ only
 * in the value handed to the package-private constructor.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * Skin smoothing, the lightest of the five beauty levels: each pixel is mixed with the average of
 * its neighbours that are close to it in colour (edges stay sharp), by the level's smoothing.
 */
public class BeautyLevel1Filter extends BaseFilter {
    public float smoothing;

    public BeautyLevel1Filter(Context context) {
        this(context, 0.2f);
    }

    BeautyLevel1Filter(Context context, float smoothing) {
        super(context, "filter/fsh/beauty.glsl");
        this.smoothing = smoothing;
    }

    @Override
    public void draw(int texture) {
        clear();
        setUniform1f(program.programId, "smoothing", smoothing);
        // Math.max keeps each term finite before a viewport size is known; a width of 1080 gives
        // about 0.000926.
        setUniform2fv(program.programId, "texelSize", new float[]{1.0f / Math.max(viewportWidth, 1), 1.0f / Math.max(viewportHeight, 1)});
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
