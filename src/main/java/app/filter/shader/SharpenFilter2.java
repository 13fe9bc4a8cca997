/*
 * Does the same four-neighbour sharpening as SharpenFilter with the amount fixed at 0.5 in the
 * shader; applyUniforms sends only the one-pixel step.
 */
package app.filter.shader;

import android.opengl.GLES20;

/**
 * Sharpen: edges made crisper by the difference from the four neighbours.
 */
public class SharpenFilter2 extends GlFilter {

    public SharpenFilter2() {
        // For example, a channel at 0.3 with neighbours at 0.5 gives 1.2 - 2.0 = -0.8, halved to
        // -0.4, so 0.3 - 0.4 clamps to 0. A lone dark pixel therefore gets darker.
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec2 singleStep;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 around = texture2D(sTexture, vTextureCoord + vec2(singleStep.x, 0.0)).rgb + texture2D(sTexture, vTextureCoord - vec2(singleStep.x, 0.0)).rgb\n" +
                "      + texture2D(sTexture, vTextureCoord + vec2(0.0, singleStep.y)).rgb + texture2D(sTexture, vTextureCoord - vec2(0.0, singleStep.y)).rgb;\n" +
                "  gl_FragColor = vec4(clamp(color.rgb + (color.rgb * 4.0 - around) * 0.5, 0.0, 1.0), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.SHARPEN;
    }

    @Override
    public void applyUniforms() {
        // width and height come from setSize; Math.max turns 0 into 1 before the division.
        GLES20.glUniform2f(getUniformLocation("singleStep"), 1f / Math.max(1, width), 1f / Math.max(1, height));
    }
}
