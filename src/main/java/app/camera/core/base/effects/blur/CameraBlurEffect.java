/*
 * A single BaseFilter pass that clears the target, gives the blur shader the size of one texel,
 * binds the input texture to unit 0 and draws over the whole viewport.
 */
package app.camera.core.base.effects.blur;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/** The "more" panel's reduction: a light blur over the camera's frames that smooths their noise. */
public class CameraBlurEffect extends BaseFilter {

    public CameraBlurEffect(Context context) {
        super(context, "filter/fsh/camera_blur.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        // Math.max(1, ...) keeps a zero viewport from giving an infinite texel size. For example,
        // a 1080-wide viewport gives a texel width of 1/1080.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program.programId, "texelSize"),
                1.0f / Math.max(1, viewportWidth), 1.0f / Math.max(1, viewportHeight));
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }
}
