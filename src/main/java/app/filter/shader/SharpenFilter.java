/*
 * Adds sharpness times the difference between four times the pixel and the sum of its four
 * neighbours. setIntensity sets sharpness to intensity / 100, and applyUniforms sends it along
 * with the one-pixel step.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Sharpen: adds the difference between each pixel and its four neighbours; sharpness is the amount, 0 to 1.
 */
public class SharpenFilter extends AdjustableFilter {

    public float sharpness = 0f;

    public SharpenFilter() {
        // Flat areas give a difference of 0 and stay unchanged. For example, a channel at 0.6 with
        // neighbours at 0.5 gives 2.4 - 2.0 = 0.4; with sharpness 0.5 the channel becomes 0.8.
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float sharpness;\n" +
                "uniform vec2 singleStep;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 around = texture2D(sTexture, vTextureCoord + vec2(singleStep.x, 0.0)).rgb\n" +
                "      + texture2D(sTexture, vTextureCoord - vec2(singleStep.x, 0.0)).rgb\n" +
                "      + texture2D(sTexture, vTextureCoord + vec2(0.0, singleStep.y)).rgb\n" +
                "      + texture2D(sTexture, vTextureCoord - vec2(0.0, singleStep.y)).rgb;\n" +
                "  gl_FragColor = vec4(clamp(color.rgb + (color.rgb * 4.0 - around) * sharpness, 0.0, 1.0), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("sharpness"), sharpness);
        // One pixel of the frame size from setSize; Math.max keeps a zero size from dividing by
        // zero.
        GLES20.glUniform2f(getUniformLocation("singleStep"), 1f / Math.max(1, width), 1f / Math.max(1, height));
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        sharpness = intensity / 100f;
    }
}
