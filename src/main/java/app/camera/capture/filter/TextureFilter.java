/*
 * Filter whose shaders come from asset paths or source strings. After the base attribute lookups
 * it also records the sTexture uniform location, which is -1 when the shader has no such uniform.
 */
package app.camera.capture.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;

public class TextureFilter extends BaseFilter
{
    public int textureLocation;

    public TextureFilter(Context context, String vsh, String fsh)
    {
        super(context, vsh, fsh);
    }

    public TextureFilter(String vertShaderCode, String fragShaderCode)
    {
        super(vertShaderCode, fragShaderCode);
    }

    @Override
    public void initLocations()
    {
        super.initLocations();

        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
        Analytics.clearGlErrors();
    }
}
