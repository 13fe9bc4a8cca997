/*
 * Recolours each pixel from its luma with a cosine palette whose red, green and blue phases are
 * about a third of a cycle apart. The phases shift with iTime, so the colours cycle; TimedFilter
 * supplies the time and size uniforms.
 */
package app.filter.shader;


/** Spectrum: brightness mapped onto the rainbow, the bands drifting as the effect runs. */
public class SpectrumFilter extends TimedFilter {

    /**
     * 6.2831 is one full turn, so the palette repeats every 1.0 of luma plus time; at 0.2 per
     * second that is once every 5 s. A black pixel at time 0 gives red 1 and green and blue of
     * about 0.26.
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
            "    vec3 s = 0.5 + 0.5 * cos(6.2831 * (luma(c.rgb) + iTime * 0.2 + vec3(0.0, 0.33, 0.67)));\n" +
            "    gl_FragColor = vec4(s, c.a);\n" +
            "}\n";

    public SpectrumFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
