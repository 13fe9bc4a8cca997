/*
 * Replaces colour with the pixel's luma times a tint that circles the colour wheel as iTime grows;
 * getType reports COLORIZE, which EffectType.createFilter maps to this class.
 */
package app.filter.shader;


/** Colorize: the picture in one colour, its tint turning round the colour wheel as the effect runs. */
public class ColorizeFilter extends TimedFilter {

    /**
     * The tint's three cosines are a third of a turn apart and repeat every π units. Example:
     * iTime 0 gives tint (1, 0.25, 0.25), so luma 0.5 becomes (0.8, 0.2, 0.2) after × 1.6 and
     * clamping.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    vec3 tint = 0.5 + 0.5 * cos(iTime * 2.0 + vec3(0.0, 2.094, 4.188));\n" +
            "    gl_FragColor = vec4(clamp(luma(c.rgb) * tint * 1.6, 0.0, 1.0), c.a);\n" +
            "}\n";

    public ColorizeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public EffectType getType() {
        return EffectType.COLORIZE;
    }
}
