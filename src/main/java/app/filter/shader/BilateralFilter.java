/*
 * Smooths the picture while keeping edges: each output pixel is a weighted mean of a 7 × 7
 * neighbourhood, the weights falling with distance and with colour difference; applyUniforms sends
 * the size of one pixel in texture coordinates.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Bilateral: blurs flat areas and keeps the edges, by weighting each neighbour by how like in colour it is.
 */
public class BilateralFilter extends GlFilter {

    public BilateralFilter() {
        // Each neighbour weighs exp(-dist² / 8) times a likeness that reaches 0 at colour distance
        // 1/3; the centre adds weight 1 before the loop and again inside it at (0, 0), so weight
        // is at least 1 and never divides by zero. Example: neighbour (1, 0) of equal colour
        // weighs ≈ 0.88; at colour distance 0.2, 0.88 × 0.4 ≈ 0.35.
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec2 singleStep;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 sum = color.rgb;\n" +
                "  float weight = 1.0;\n" +
                "  for (int x = -3; x <= 3; x++) {\n" +
                "    for (int y = -3; y <= 3; y++) {\n" +
                "      vec3 c = texture2D(sTexture, vTextureCoord + vec2(float(x), float(y)) * singleStep).rgb;\n" +
                "      float w = exp(-float(x * x + y * y) / 8.0) * (1.0 - min(1.0, distance(c, color.rgb) * 3.0));\n" +
                "      sum += c * w;\n" +
                "      weight += w;\n" +
                "    }\n" +
                "  }\n" +
                "  gl_FragColor = vec4(sum / weight, color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.BILATERAL;
    }

    @Override
    public void applyUniforms() {
        // max(1, ...) keeps the step finite while width or height is still 0.
        GLES20.glUniform2f(getUniformLocation("singleStep"), 1f / Math.max(1, width), 1f / Math.max(1, height));
    }
}
