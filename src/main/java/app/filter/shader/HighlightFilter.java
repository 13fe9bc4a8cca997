/*
 * Adds highlights to each channel, weighted by how far the pixel's luma lies above 0.5;
 * setIntensity sets the amount to intensity / 100.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Highlights: brightens (above 0) or dims (below 0) the light parts of the picture only; highlights is the amount, -0.5 to 0.5.
 */
public class HighlightFilter extends AdjustableFilter {

    public float highlights = 0f;

    /**
     * light is 0 for luma up to 0.5 and 1 at luma 1.0, so shadows and midtones stay as they are.
     * For example, highlights 0.3 and luma 0.75 give light 0.5, which adds 0.15 to each channel
     * before the clamp.
     */
    public HighlightFilter() {
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float highlights;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "  float light = smoothstep(0.5, 1.0, luma);\n" +
                "  gl_FragColor = vec4(clamp(color.rgb + highlights * light, 0.0, 1.0), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("highlights"), highlights);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        highlights = intensity / 100f;
    }
}
