/*
 * Two-texture transition that replaces sTexture1 with sTexture column by column, moving from x = 1
 * toward x = 0 as iTime rises. setProgress stores the value and applyUniforms uploads it as iTime.
 * bindTextures assigns sTexture1 to texture unit 1, the unit on which frameBuffer.textureId gets
 * its parameters.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class WipeLeftTransition extends BaseTransition {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * transition() picks sTexture wherever iTime >= 1 - x. For example, iTime 0.3 shows sTexture
     * for x from 0.7 to 1 and sTexture1 below 0.7. At iTime 0, only x = 1 shows sTexture. From
     * iTime 1 on, main samples sTexture directly for every pixel.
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
            "  return mix(a, b, step(1.0-p.x,iTime));\n" +
            "}" +
            "void main(){" +

            "vec4 color = transition(vTextureCoord);" +
            "if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}}";
    public int timeLocation;
    public String tag = WipeLeftTransition.class.getName();
    public int textureIds[] = new int[1];

    public WipeLeftTransition(Context context) {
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
        return EffectType.TRANSITION_WIPELEFT;
    }

    @Override
    public void bindTextures(int textureIndex) {
        // The sTexture1 sampler is bound to unit 1, the unit activated below.
        int handle = getUniformLocation("sTexture1");
        GLES20.glUniform1i(handle, 1);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Filtering and wrap settings are applied to frameBuffer.textureId on unit 1.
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
        // The iTime location is fetched on every call and receives the latest value from
        // setProgress. The program must be in use for glUniform1f to reach it.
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
