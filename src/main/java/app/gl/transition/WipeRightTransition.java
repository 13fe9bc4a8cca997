/*
 * Two-texture transition that replaces sTexture1 with sTexture, moving from x = 0 toward x = 1 as
 * iTime rises. setProgress stores the value, applyUniforms uploads it as iTime, and bindTextures
 * assigns sTexture1 to texture unit 1.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class WipeRightTransition extends BaseTransition {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * transition() picks sTexture wherever iTime >= x. For example, iTime 0.3 shows sTexture for x
     * up to 0.3 and sTexture1 beyond. Even iTime 0 shows sTexture at x = 0. At iTime 1 or more,
     * main samples sTexture directly.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform float intensity;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
            "const int passes = 6;\n" +
            "\n" +
            "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}vec4 transition(vec2 uv) {\n" +
            "  vec2 p=uv.xy/vec2(1.0).xy;\n" +
            "  vec4 a=getFromColor(p);\n" +
            "  vec4 b=getToColor(p);\n" +
            "  return mix(a, b, step(0.0+p.x,iTime));\n" +
            "}" +
            "void main(){" +

            "vec4 color = transition(vTextureCoord);" +
            "if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}}";
    public int timeLocation;
    public String tag = WipeRightTransition.class.getName();
    public int textureIds[] = new int[1];

    public WipeRightTransition(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        // One texture name goes into textureIds[0] after the base class setup.
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_WIPERIGHT;
    }

    @Override
    public void bindTextures(int textureIndex) {
        int handle = getUniformLocation("sTexture1");
        GLES20.glUniform1i(handle, 1);


        // Unit 1 is made active before the parameter call, matching the value 1 given to the
        // sTexture1 sampler above.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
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
        // Looked up on every call; uploads the value last passed to setProgress, which requires
        // program to be in use.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(timeLocation, progress);
    }

    @Override
    public void setProgress(float percent) {
        // Stores the value only; the shader sees it at the next applyUniforms.
        progress = percent;
        ViewStringHelper.logDebugFloat("setProgress:3 progress = ", percent, tag);
    }
}
