/*
 * Adds an orange glow along a horizontal line whose t position cycles with iTime; this class sets
 * no uniform itself.
 */
package app.filter.shader;


/** Hot line: a glowing orange line sweeps down the picture and lights what it passes. */
public class HotLineFilter extends TimedFilter {

    /**
     * The line sits at fract(iTime * 0.5), crossing 0 to 1 every 2 units of iTime, and the glow
     * fades to 0 at 0.06 away. For example, iTime 1.2 puts the line at 0.6, and a row at 0.63 gets
     * half the orange: 0.5, 0.175, 0.05.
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
            "    float d = abs(vTextureCoord.y - fract(iTime * 0.5));\n" +
            "    c.rgb += vec3(1.0, 0.35, 0.1) * smoothstep(0.06, 0.0, d);\n" +
            "    gl_FragColor = vec4(clamp(c.rgb, 0.0, 1.0), c.a);\n" +
            "}\n";

    public HotLineFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
