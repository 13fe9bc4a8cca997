/*
 * Cross-fades two frames with each colour channel moving on its own schedule, using OpenGL ES 2.0.
 * The old frame is bound to unit 1 as sTexture1, and the new one is sTexture. Progress from
 * setTime reaches the shader as iTime, together with fixed per-channel start and end points. When
 * iTime reaches 1 the shader outputs sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class ColorPhaseTransition extends BaseTransition {

    public int iTimeLocation;
    public int fromStepLocation;
    public int toStepLocation;
    public boolean firstFrame = true;
    public long startTime = 0;
    public int[] textureIds = new int[1];

    private static final String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * Each channel blends with smoothstep(fromStep, toStep, iTime). At iTime 0.5, red (0 to 0.6)
     * is about 0.93 of the way to the new frame, green (0.2 to 0.8) is 0.5, blue (0.4 to 1.0) is
     * about 0.07 and alpha (0 to 1) is 0.5. So red leads and blue trails.
     */
    private static final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n\n"+
            "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}"+
            "// Usage: fromStep and toStep must be in [0.0, 1.0] range \n"+
            "// and all(fromStep) must be < all(toStep)\n"+
            "\n"+
            "uniform vec4 fromStep; // = vec4(0.0, 0.2, 0.4, 0.0)\n"+
            "uniform vec4 toStep; // = vec4(0.6, 0.8, 1.0, 1.0)\n"+
            "\n"+
            "vec4 transition (vec2 uv) {\n"+
            "  vec4 a = getFromColor(uv);\n"+
            "  vec4 b = getToColor(uv);\n"+
            "  return mix(a, b, smoothstep(fromStep, toStep, vec4(iTime)));\n"+
            "}\n"+

            "void main(){" +
            "vec4 color = transition(vTextureCoord);" +
            
            "if(iTime>=1.){" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}" +
            "}";

    public ColorPhaseTransition(Context context) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_COLORPAHSE;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Tells the sTexture1 sampler to read from unit 1, where the old frame is bound just
        // below.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Unit 1 has to be active before the helper binds frameBuffer.textureId, or the old frame
        // would end up on another unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // binds the target texture and sets linear filtering with repeat wrapping
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

    }


    @Override
    public void setTime(long time) {
        if (firstFrame) {
            firstFrame = false;
            startTime = time;
        }
        // Progress counts from the first timestamp at 1000 time units per 1.0: a delta of 250
        // gives 0.25. It is not clamped at 1.
        this.progress = (time - startTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        // Locations are looked up on every call. A name that is not active in the program yields
        // -1, and OpenGL ignores uniform writes to location -1.
        fromStepLocation = GLES20.glGetUniformLocation(program, "fromStep");
        toStepLocation = GLES20.glGetUniformLocation(program, "toStep");

        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");

        GLES20.glUniform1f(iTimeLocation, progress);
        // Each upload is a single vec4 of four floats, wrapped fresh on every frame. Every
        // fromStep entry stays below its matching toStep entry, as the shader's usage note
        // requires.
        GLES20.glUniform4fv(fromStepLocation, 1, FloatBuffer.wrap(new float[]{0.0f, 0.2f, 0.4f, 0.0f}));
        GLES20.glUniform4fv(toStepLocation, 1, FloatBuffer.wrap(new float[]{0.6f, 0.8f, 1.0f, 1.0f}));
    }
}
