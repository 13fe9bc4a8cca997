/*
 * Wipe transition. The fragment shader shows sTexture on every pixel whose vertical texture
 * coordinate is at or below iTime and sTexture1 everywhere else, so the boundary sweeps across the
 * image as iTime rises from 0 to 1. setProgress stores the position, applyUniforms sends it as
 * iTime, and setTime does nothing. bindTextures points sTexture1 at texture unit 1.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.helper.ViewStringHelper;
import app.filter.shader.EffectType;

public class WipeUpTransition extends BaseTransition {

    public WipeUpTransition(Context context) {
        super(context, vertex, fragment);
    }

    public int[] textureIds = new int[1];
    public String tag2= WipeUpTransition.class.getName();

    public int iTimeLocation;

    /**
     * Vertex shader.
     */

    private static final String vertex = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";


    /**
     * Fragment Shader.
     */
    private static final String fragment = "" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform float intensity;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
            "const int passes = 6;\n" +
            "\n" +
            "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
            "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
            "vec4 transition(vec2 uv) {\n" +
            "  vec2 p=uv.xy/vec2(1.0).xy;\n" +
            "  vec4 a=getFromColor(p);\n" +
            "  vec4 b=getToColor(p);\n" +
            "  return mix(a, b, step(0.0+p.y,iTime));\n" +
            "}" +
            "void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}";


    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_WIPEUP;
    }

    @Override
    public void bindTextures(int textureId) {
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);

        // Unit 1 is made active before the helper call, so any binding the helper makes lands on
        // unit 1, which sTexture1 reads.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public void applyUniforms() {


        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");


        // step(p.y, iTime) is 1 when iTime >= p.y. At iTime 0.3, rows with y up to 0.3 show
        // sTexture and the rest show sTexture1. At 0 only row y 0 shows sTexture, and from 1 on
        // the shader reads sTexture directly.
        GLES20.glUniform1f(iTimeLocation, progress);

    }

    /**
     * Timestamps are ignored here, so the wipe moves only through setProgress.
     */
    @Override
    public void setTime(long avTime) {

    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        ViewStringHelper.logDebugFloat("setProgress:3 progress = ", progress, tag2);
    }
}
