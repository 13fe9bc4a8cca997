/*
 * Tints the frame warm or cool from a slider value: setIntensity scales the value into
 * whiteBalance, applyUniforms sends it to the shader, and the shader blends each pixel toward
 * itself multiplied by an orange or blue tint.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Warmth: shifts the colours toward orange (above 0) or blue (below 0); whiteBalance is the shift, -0.4 to 0.4 for the slider's -50 to 50.
 */
public class WhiteBalanceFilter extends AdjustableFilter {

    public float whiteBalance = 0f;

    public WhiteBalanceFilter() {
        // The blend weight is half the size of the shift. At 0.4, each pixel moves 20% of the way
        // to colour × 2 × warm, so red is multiplied by about 1.17 and blue by 0.8. At 0 the cool
        // tint is picked, but its weight is 0, so nothing changes.
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float whiteBalance;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 warm = vec3(0.93, 0.54, 0.0);\n" +
                "  vec3 cool = vec3(0.0, 0.48, 1.0);\n" +
                "  vec3 tint = whiteBalance > 0.0 ? warm : cool;\n" +
                "  gl_FragColor = vec4(mix(color.rgb, color.rgb * tint * 2.0, abs(whiteBalance) * 0.5), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("whiteBalance"), whiteBalance);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        whiteBalance = intensity / 100f * 0.8f;
    }
}
