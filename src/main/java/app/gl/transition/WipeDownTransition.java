/*
 * Two-texture transition whose fragment shader shows sTexture1 where vTextureCoord, shifted by
 * iTime along sign(direction), stays inside the unit square, and shows sTexture elsewhere.
 * applyUniforms fixes direction at (0, 1), so iTime moves the boundary along y. It also uploads
 * progress, which setProgress stores, as iTime. bindTextures points sTexture1 at texture unit 1
 * and configures frameBuffer.textureId on that unit.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class WipeDownTransition extends BaseTransition {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * Worked case with direction (0, 1) and iTime 0.25: p.y = y + 0.25, so m is 1 for y up to 0.75
     * and those pixels take sTexture1, while above 0.75 m is 0 and sTexture shows. At iTime 1 only
     * y = 0 keeps sTexture1.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
            "uniform vec2 direction;\n" +
            "void main(){\n" +
            "vec2 p = vTextureCoord + iTime*sign(direction);\n" +
            "float m =step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0);\n" +
            "vec4 color = mix(texture2D(sTexture, vTextureCoord),\n" +
            "texture2D(sTexture1, vTextureCoord), m);\n" +
            "gl_FragColor = vec4(color);\n" +
            "}";
    public int resolutionLocation;
    public int directionLocation;
    public int timeLocation;
    public float touchX = 866;
    public float touchY = 1540;
    public int touchXLocation;
    public int touchYLocation;

    public String tag = WipeDownTransition.class.getName();
    public int textureIds[] = new int[1];

    public WipeDownTransition(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        // Generates one texture name into textureIds[0] after the base class has created its own
        // textures.
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_WIPEDOWN;
    }

    @Override
    public void bindTextures(int textureIndex) {
        // sTexture1 reads from unit 1, which is the unit made active before the parameter call
        // below.
        int handle = getUniformLocation("sTexture1");
        GLES20.glUniform1i(handle, 1);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The linear filtering and repeat wrap settings apply to frameBuffer.textureId on unit
        // 1.
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void onFrame(long p) {
    }

    @Override
    public void applyUniforms() {
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");
        // Locations are fetched again on every call, and progress goes out as iTime, so
        // setProgress must come first for a new value to be drawn. glUniform writes to the program
        // in use, so program must be bound when this runs.
        GLES20.glUniform1f(timeLocation, progress);
        GLES20.glUniform1f(touchXLocation, touchX);
        GLES20.glUniform1f(touchYLocation,touchY);

        FloatBuffer floatBuffer = FloatBuffer.wrap(new float[]{
                touchX, touchY, 1.0f
        });
        GLES20.glUniform3fv(resolutionLocation, 1, floatBuffer);
        FloatBuffer buffer = FloatBuffer.wrap(new float[]{
                0f, 1f
        });
        // The shader applies sign() to direction, so only the sign of each component counts: (0,
        // 5) would act like (0, 1). Here the sampled point moves only along y, toward larger y as
        // iTime grows.
        GLES20.glUniform2fv(directionLocation, 1, buffer);
    }

    @Override
    public void setProgress(float percent) {
        // Only stores and logs the value; nothing reaches the GPU until applyUniforms runs.
        progress = percent;
        ViewStringHelper.logDebugFloat("setProgress:3 progress = ", percent, tag);
    }
}
