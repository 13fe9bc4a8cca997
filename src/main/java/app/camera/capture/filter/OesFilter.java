/*
 * Filter built from the oes.glsl vertex shader and pass-through fragment shader assets. After the
 * base attributes it also looks up the uSTMatrix and sTexture uniforms.
 */
package app.camera.capture.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;

public class OesFilter extends BaseFilter {

    public int stMatrixLocation;
    public int textureLocation;

    public OesFilter(Context context)
    {
        super(context, "filter/vsh/base/oes.glsl", "filter/fsh/base/pass_through.glsl");
    }

    @Override
    public void initLocations()
    {
        super.initLocations();

        stMatrixLocation = GLES20.glGetUniformLocation(programId, "uSTMatrix");
        Analytics.clearGlErrors();

        if (stMatrixLocation == -1)
        {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }

        // Unlike uSTMatrix, a missing sTexture is not an error; its location is then -1.
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
        Analytics.clearGlErrors();
    }
}
