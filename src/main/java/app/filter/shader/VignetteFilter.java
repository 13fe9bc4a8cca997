/*
 * Darkens toward the corners by a slider amount: setIntensity maps 0..100 onto the vignette
 * uniform from 1 down to 0, and applyUniforms passes it to the shader.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Vignette: darkens the corners; vignette is where the darkening starts, from the centre (0) to the corners (1, none).
 */
public class VignetteFilter extends AdjustableFilter {

    public float vignette = 1f;

    public VignetteFilter() {
        // Scaling by 1.4142 makes a corner's distance about 1. The darkening rises smoothly from d
        // = vignette to vignette + 0.5; at intensity 50 vignette is 0.5, so it starts halfway out
        // and reaches black at the corners.
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float vignette;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float d = distance(vTextureCoord, vec2(0.5)) * 1.4142;\n" +
                "  float dark = smoothstep(vignette, vignette + 0.5, d);\n" +
                "  gl_FragColor = vec4(color.rgb * (1.0 - dark), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("vignette"), vignette);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        vignette = 1f - intensity / 100f;
    }
}
