/*
 * Displacement transition between two textures. The fragment shader turns the colours of both
 * images into an offset scaled by strength, then slides sTexture1 and sTexture past each other
 * while blending them by iTime. setProgress stores the position, and applyUniforms sends it as
 * iTime with strength 0.2 on each draw. bindTextures points sTexture1 at texture unit 1, and
 * setTime only records the first timestamp it sees and logs.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.helper.ViewStringHelper;
import app.filter.shader.EffectType;

public class DisplacementTransition extends BaseTransition {

    public int timeLocation;
    public int strengthLocation;
    /**
     * Cleared by the first setTime call, which is the only place startTime is written.
     */
    public boolean firstFrame = true;

    public long startTime = 0;

    public String tag3 = DisplacementTransition.class.getName();

    public DisplacementTransition(Context context) {
        super(context, vertex, fragment);
    }

    public int[] textureIds = new int[1];

    //region Shaders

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
            "varying highp vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "uniform lowp sampler2D sTexture1;\n" +
            "uniform float strength; \n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "  vec4 ca = texture2D(sTexture1, vTextureCoord);\n" +
            "  vec4 cb = texture2D(sTexture, vTextureCoord);\n" +
            "  \n" +
            "  vec2 oa = (((ca.rg+ca.b)*0.5)*2.0-1.0);\n" +
            "  vec2 ob = (((cb.rg+cb.b)*0.5)*2.0-1.0);\n" +
            "  vec2 oc = mix(oa,ob,0.5)*strength;\n" +
            "  float w0 = iTime;\n" +
            "  float w1 = 1.0-w0;\n" +
            "  vec4 color = mix(texture2D(sTexture1, vTextureCoord+oc*w0), texture2D(sTexture, vTextureCoord-oc*w1), iTime);\n" +
            "if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}";

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION4;
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public void bindTextures(int textureId) {
        // sTexture1 reads texture unit 1. Unit 1 is made active before the helper gets the frame
        // buffer's texture and the linear filter and repeat wrap settings, so any binding the
        // helper makes lands on unit 1.
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void setTime(long avTime) {
        if(firstFrame) {
            startTime = avTime;
            firstFrame = false;
        }

        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("setTime4: iTime = "), progress, tag3);
    }

    @Override
    public void applyUniforms() {
        // glUniform1f writes into the program currently in use, so this must run after that
        // program is made current.
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        // At iTime 0, sTexture1 is sampled unshifted at full weight. At 0.5 with oc (0.1, 0.1),
        // sTexture1 is read at uv+0.05 and sTexture at uv-0.05, and the two are mixed evenly. From
        // 1 on, the shader shows sTexture alone.
        GLES20.glUniform1f(timeLocation, progress);
        // Each image's colour c gives an offset c.rg + c.b - 1, so grey (0.5, 0.5, 0.5) gives 0
        // and white gives 1. The two offsets are averaged and multiplied by 0.2, so oc stays
        // within ±0.2 per axis for colours in 0..1.
        GLES20.glUniform1f(strengthLocation, 0.2f);

    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("setProgress4: iTime = "), this.progress, tag3);

    }
}
