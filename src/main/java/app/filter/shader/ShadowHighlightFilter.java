/*
 * Reshapes tones with two cubic curves per channel, one for values below 0.5 driven by shadows and
 * one from 0.5 upward driven by highlights. setIntensity sets shadows, and applyUniforms uploads
 * both values.
 */
package app.filter.shader;

import android.opengl.GLES20;

public class ShadowHighlightFilter extends AdjustableFilter {
    /**
     * Both start at 1.0, where each curve reduces to c and leaves the image unchanged.
     * setIntensity never changes highlights.
     */
    public float highlights = 1.0f;
    public float shadows = 1.0f;

    public ShadowHighlightFilter() {
        // Both curves pass through 0.5 for any parameter, the shadow curve keeps 0 and the
        // highlight curve keeps 1, so the pieces join without a jump. step(0.5, src) selects
        // color2 from 0.5 upward. Colour is multiplied by alpha before the curve, and color1's
        // slope at 0 equals shadows.
        super(
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision mediump float;" +
                        "                    uniform lowp sampler2D sTexture;" +
                        "                    varying  vec2 vTextureCoord;" +
                        "                    uniform lowp float shadows;" +
                        "                    uniform lowp float highlights;" +
                        "                    vec3 highlightAndShadow(vec3 src, float l, float d) " +
                        "                    { " +
                        "                       vec3 src2 = src * src;" +
                        "                        vec3 src3 = src2 * src;" +
                        "                      vec3 color1 = 4.0 * (d - 1.0) * src3 + 4.0 * (1.0 - d) * src2 + d * src;" +
                        "                       vec3 color2 = 4.0 * (l - 1.0) * src3 + 8.0 * (1.0 - l) * src2 + (5.0 * l - 4.0) * src + 1.0 - l;" +
                        "                       return mix(color1, color2, step(0.5, src));" +
                        "                    }" +
                        "                  void main()" +
                        "                  {" +
                        "                     vec4 src = texture2D(sTexture, vTextureCoord);" +
                        "                        src.rgb = highlightAndShadow(src.rgb * src.a, highlights, shadows);" +
                        "                       gl_FragColor = src;" +
                        "                   }");
    }



    @Override
    public EffectType getType() {
        return EffectType.SHADOWS;
    }

    @Override
    public void applyUniforms() {
        int hUniformHighlightsLoc = GLES20.glGetUniformLocation(program, "highlights");
        int hUniformShadowsLoc = GLES20.glGetUniformLocation(program, "shadows");
        GLES20.glUniform1f(hUniformHighlightsLoc, highlights);
        GLES20.glUniform1f(hUniformShadowsLoc, shadows);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // Intensity 0 gives shadows 1, 100 gives 3 and -50 gives 0. For example, with shadows 3 a
        // channel at 0.1 becomes 0.228.
        shadows = (intensity / 100f) * 2 + 1f;
    }
}
