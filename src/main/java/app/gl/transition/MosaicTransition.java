/*
 * Pixelates through a grid of tiles: the from-image holds until halfway and then the to-image
 * takes over. The grid is coarsest at that switch, which hides the cut.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

/**
 * Mosaic: the picture breaks into tiles that grow to the middle of the run and shrink back on the to-image.
 */
public class MosaicTransition extends BaseTransition {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * The grid has 52 - tiles cells across. At iTime 0, tiles is 2, giving 50 cells of width 1/50;
     * at 0.25 it is 26, giving 26 cells; at 0.5 it is 50, giving 2 cells of width 0.5. Each pixel
     * samples its cell's centre, and step(0.5, iTime) swaps the images exactly at 0.5.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
            "vec4 getFromColor(vec2 uv){return texture2D(sTexture1, uv);}\n" +
            "vec4 getToColor(vec2 uv){return texture2D(sTexture, uv);}\n" +
            "vec4 transition(vec2 uv){\n" +
            "  float tiles = 2.0 + 48.0 * (1.0 - abs(iTime * 2.0 - 1.0));\n" +
            "  float size = 1.0 / (52.0 - tiles);\n" +
            "  vec2 p = (floor(uv / size) + 0.5) * size;\n" +
            "  return mix(getFromColor(p), getToColor(p), step(0.5, iTime));\n" +
            "}\n" +
            "void main(){if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = transition(vTextureCoord);}}";

    public MosaicTransition(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_MOSAIC;
    }

    @Override
    public void bindTextures(int index) {
        // the "from" image (the end of the clip before) is sampled as sTexture1 on unit 1
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        // Unit 1 is active before the helper sets frameBuffer's texture to linear filtering and
        // clamp-to-edge, so the from-image read as sTexture1 gets that state.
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
