/*
 * Replaces each channel with 1 minus itself and keeps alpha; for example, 0.2, 0.5, 0.9 becomes
 * 0.8, 0.5, 0.1.
 */
package app.filter.shader;

/**
 * Invert: each colour turned into its opposite.
 */
public class InvertFilter extends GlFilter {

    /**
     * Needs no uniform, so applyUniforms stays the base no-op.
     */
    public InvertFilter() {
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  gl_FragColor = vec4(1.0 - color.rgb, color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.INVERT;
    }
}
