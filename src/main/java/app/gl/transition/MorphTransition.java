/*
 * Blends two frames with a warp driven by colour. The from-image is frameBuffer's texture on unit
 * 1 and the to-image is sTexture. progress drives iTime from 0 to 1, and at 1 or above only the
 * to-image is drawn.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

/**
 * Morph: each image pushes the other along its own colour gradient, so shapes flow from one into the other.
 */
public class MorphTransition extends BaseTransition {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * Each pixel's offset comes from its colour: (rg + b)/2 mapped to -1..1, so pure red gives (0,
     * -1). The two images' offsets are averaged and scaled by 0.1, so no sample moves more than a
     * tenth of the texture on either axis. The from-image is sampled at uv + oc*t and the to-image
     * at uv - oc*(1-t), so each is undistorted when it alone is shown.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
            "vec4 getFromColor(vec2 uv){return texture2D(sTexture1, uv);}\n" +
            "vec4 getToColor(vec2 uv){return texture2D(sTexture, uv);}\n" +
            "vec4 transition(vec2 uv){\n" +
            "  vec4 ca = getFromColor(uv);\n" +
            "  vec4 cb = getToColor(uv);\n" +
            "  vec2 oa = (((ca.rg + ca.b) * 0.5) * 2.0 - 1.0);\n" +
            "  vec2 ob = (((cb.rg + cb.b) * 0.5) * 2.0 - 1.0);\n" +
            "  vec2 oc = mix(oa, ob, 0.5) * 0.1;\n" +
            "  float w0 = iTime;\n" +
            "  float w1 = 1.0 - w0;\n" +
            "  return mix(getFromColor(uv + oc * w0), getToColor(uv - oc * w1), iTime);\n" +
            "}\n" +
            "void main(){if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = transition(vTextureCoord);}}";

    public MorphTransition(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_MORPH;
    }

    @Override
    public void bindTextures(int index) {
        // the "from" image (the end of the clip before) is sampled as sTexture1 on unit 1
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        // Unit 1 is made active before the helper sets frameBuffer's texture to linear filtering
        // and clamp-to-edge, so that state lands where sTexture1 reads. Clamping keeps offset
        // samples past a border on the edge pixels instead of wrapping them.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("iTime"), progress);
    }
}
