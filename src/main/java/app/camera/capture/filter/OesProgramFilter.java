/*
 * Extends BaseFilter's uniform lookup for the external-texture shaders. After the base class reads
 * its locations, this adds the texture-transform matrix and sampler locations, read from the same
 * linked program.
 */
package app.camera.capture.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;

/**
 * Program for sampling the camera's external OES texture through uSTMatrix, as OesFilter does for a
 * 2D texture.
 */
public class OesProgramFilter extends BaseFilter {

    public int stMatrixLocation;
    public int textureLocation;

    public OesProgramFilter(Context context) {
        super(context, "filter/vsh/base/oes.glsl", "filter/fsh/base/oes.glsl");
    }

    @Override
    public void initLocations() {
        // The base locations must be read first; the two lookups below depend on programId being
        // set.
        super.initLocations();
        // glGetUniformLocation returns -1 when the program has no active uniform of that name.
        stMatrixLocation = GLES20.glGetUniformLocation(programId, "uSTMatrix");
        Analytics.clearGlErrors();
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
        Analytics.clearGlErrors();
    }
}
