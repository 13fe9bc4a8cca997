/*
 * Draws three layers of white dots over the picture that scroll with iTime; this class sets no
 * uniform itself.
 */
package app.filter.shader;


/** Snowy: snow flakes falling over the picture, in three layers of size and speed. */
public class SnowyFilter extends TimedFilter {

    /**
     * Layer i uses cells of 20 * i pixels that scroll 4 - i cells per unit of iTime, which is 60,
     * 80 and 60 pixels. Each cell gets a hash n, and cells with n of at least 0.7 hold one flake
     * at fract(7n), fract(13n). The flake fades to nothing 0.12 of a cell from its centre.
     * Overlapping flakes add, and clamp caps the white mix at 1.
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
            "    vec2 res = max(iResolution, vec2(1.0));\n" +
            "    float snow = 0.0;\n" +
            "    for (int i = 1; i <= 3; i++) {\n" +
            "        float size = 20.0 * float(i);\n" +
            "        vec2 uv = vTextureCoord * res / size + vec2(0.0, iTime * (4.0 - float(i)));\n" +
            "        vec2 cell = floor(uv);\n" +
            "        float n = fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "        vec2 flake = vec2(fract(n * 7.0), fract(n * 13.0));\n" +
            "        snow += step(0.7, n) * smoothstep(0.12, 0.0, length(fract(uv) - flake));\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), clamp(snow, 0.0, 1.0)), c.a);\n" +
            "}\n";

    public SnowyFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
