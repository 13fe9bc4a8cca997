/*
 * Draws the picture's edges, found by comparing the neighbours on each side, as cyan-tinted lines
 * over a darkened copy.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Neural net: the picture as glowing lines where its colours change, on dark.
 */
public class GlNeuralNetFilter extends GlFilter {

    public GlNeuralNetFilter() {
        // Each difference spans two pixels, one on each side; edge is their length per channel
        // times 3. For example, a channel step of 0.2 across x gives edge 0.6, shown as 0.24,
        // 0.54, 0.6 plus 15% of the colour. Flat areas keep only that 15%.
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec2 singleStep;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 dx = texture2D(sTexture, vTextureCoord + vec2(singleStep.x, 0.0)).rgb - texture2D(sTexture, vTextureCoord - vec2(singleStep.x, 0.0)).rgb;\n" +
                "  vec3 dy = texture2D(sTexture, vTextureCoord + vec2(0.0, singleStep.y)).rgb - texture2D(sTexture, vTextureCoord - vec2(0.0, singleStep.y)).rgb;\n" +
                "  vec3 edge = sqrt(dx * dx + dy * dy) * 3.0;\n" +
                "  gl_FragColor = vec4(clamp(edge * vec3(0.4, 0.9, 1.0) + color.rgb * 0.15, 0.0, 1.0), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.NEURAL_NET;
    }

    @Override
    public void applyUniforms() {
        // singleStep is one pixel of the frame size from setSize; Math.max keeps a zero size from
        // dividing by zero.
        GLES20.glUniform2f(getUniformLocation("singleStep"), 1f / Math.max(1, width), 1f / Math.max(1, height));
    }
}
