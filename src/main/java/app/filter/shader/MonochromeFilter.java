/*
 * Blends the Rec. 709 luma with the tint 0.6, 0.45, 0.3 in overlay style: it multiplies below luma
 * 0.5 and screens above it.
 */
package app.filter.shader;

/**
 * Monochrome: the grey of the picture tinted a warm single colour.
 */
public class MonochromeFilter extends GlFilter {

    /**
     * For example, luma 0.25 gives 0.3, 0.225, 0.15, luma 0.5 gives exactly the tint, and luma 1
     * gives white.
     */
    public MonochromeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float luma = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "  vec3 tint = luma < 0.5 ? 2.0 * luma * vec3(0.6, 0.45, 0.3) : 1.0 - 2.0 * (1.0 - luma) * (1.0 - vec3(0.6, 0.45, 0.3));\n" +
                "  gl_FragColor = vec4(tint, color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.MONOCHROME;
    }
}
