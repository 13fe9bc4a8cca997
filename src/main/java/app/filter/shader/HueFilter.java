/*
 * Rotates each colour's chroma in YIQ space by hue degrees. setIntensity copies hue from
 * intensity, and applyUniforms converts it to radians for the shader.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Hue: turns every colour round the colour wheel by hue degrees.
 */
public class HueFilter extends AdjustableFilter {

    public float hue = 0f;

    public HueFilter() {
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float hue;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  const mat3 toYiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);\n" +
                "  const mat3 toRgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);\n" +
                "  vec3 yiq = toYiq * color.rgb;\n" +
                "  float c = cos(hue);\n" +
                "  float s = sin(hue);\n" +
                "  yiq.yz = vec2(yiq.y * c - yiq.z * s, yiq.y * s + yiq.z * c);\n" +
                "  gl_FragColor = vec4(clamp(toRgb * yiq, 0.0, 1.0), color.a);\n" +
                "}\n");
    }

    @Override
    public void applyUniforms() {
        // Degrees become radians because GLSL cos and sin take radians; 180 gives about 3.1416.
        GLES20.glUniform1f(getUniformLocation("hue"), radians());
    }

    private float radians() {
        return (float) Math.toRadians(hue);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        hue = intensity;
    }
}
