/*
 * Shifts bands of rows sideways and lightens scattered thin lines, both changing with iTime; this
 * class sets no uniform itself.
 */
package app.filter.shader;


/** Interference: a bad signal; bands of rows bend sideways and noisy lines cross the picture. */
public class GlInterferenceFilter extends TimedFilter {

    /**
     * Rows fall into 20 bands that move with iTime * 6. A band whose hash reaches 0.8 moves
     * sideways by up to 0.04 of the width, and fract wraps the shifted coordinate back into 0..1.
     * Each pair of pixel rows gets its own hash, and rows reaching 0.98 are mixed halfway to
     * white.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord;\n" +
            "    float band = step(0.8, fract(sin(floor(uv.y * 20.0 + iTime * 6.0) * 12.9898) * 43758.5453));\n" +
            "    uv.x += band * 0.04 * sin(iTime * 20.0 + uv.y * 50.0);\n" +
            "    vec4 c = texture2D(sTexture, fract(uv));\n" +
            "    float line = step(0.98, fract(sin(floor(uv.y * max(iResolution.y, 1.0) / 2.0) + iTime) * 43758.5453));\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), line * 0.5), c.a);\n" +
            "}\n";

    public GlInterferenceFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
