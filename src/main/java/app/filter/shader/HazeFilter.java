/*
 * Whitens the picture by an amount from the slider: setIntensity stores the value in progress, and
 * applyUniforms sends progress / 100 as haze.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Fade (haze): lays a white mist over the picture, thicker toward the top; progress is the slider's 0 to 100.
 */
public class HazeFilter extends AdjustableFilter {

    public HazeFilter() {
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float haze;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float mist = haze * (0.6 + 0.4 * vTextureCoord.y);\n" +
                "  gl_FragColor = vec4(mix(color.rgb, vec3(1.0), mist * 0.7), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        // For example, intensity 50 gives haze 0.5. The mist then grows from 0.3 at t = 0 to 0.5
        // at t = 1, and the colour moves 0.7 of that toward white, 21% to 35%.
        GLES20.glUniform1f(getUniformLocation("haze"), progress / 100f);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        progress = intensity;
    }
}
