/*
 * Scales each colour channel's distance from mid-grey 0.5 by a contrast factor that setIntensity
 * derives and applyUniforms uploads. Alpha is copied from the texture unchanged.
 */
package app.filter.shader;

import android.opengl.GLES20;

public class ContrastFilter extends AdjustableFilter {

    /**
     * 1.0 is the identity, since (c - 0.5) * 1 + 0.5 = c.
     */
    public float contrast = 1.0f;

    public ContrastFilter() {
        super("attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                "varying highp vec2 vTextureCoord;" +
                "  uniform sampler2D sTexture;" +
                " uniform lowp float contrast;"+
                "  void main()" +
                " {" +
                "     lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);" +
                "          " +
                "gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);" +
                " }");
    }

    @Override
    public EffectType getType() {
        return EffectType.CONTRAST;
    }

    @Override
    public void applyUniforms() {
        int hUniformHighlightsLoc = GLES20.glGetUniformLocation(program, "contrast");
        GLES20.glUniform1f(hUniformHighlightsLoc, contrast);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;

        // Intensity 0 maps to 1, leaving the image unchanged. Intensity 50 gives 1.5, turning a
        // channel of 0.8 into 0.95. Intensity -100 gives 0, making every pixel 0.5 grey.
        contrast = (intensity / 100f) + 1f;
    }
}
