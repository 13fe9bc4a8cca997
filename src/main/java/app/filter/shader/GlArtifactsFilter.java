/*
 * Imitates broken compression: the picture is cut into 16-pixel blocks, a pseudo-random few are
 * shifted sideways, re-chosen ten times per iTime unit, and every channel is cut down to eighths.
 */
package app.filter.shader;


/** Artifacts: broken compression, some 16-pixel blocks slip sideways and the colours fall to eight levels. */
public class GlArtifactsFilter extends TimedFilter {

    /**
     * n is a pseudo-random 0..1 per block and time step; only blocks with n above 0.9 move, by (n
     * - 0.9) × 0.5, at most 0.05 of the width, and fract wraps what goes past the edge. Example: n
     * = 0.96 shifts by 0.03. Channels floor to 0, 0.125 … 0.875.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 block = floor(vTextureCoord * max(iResolution, vec2(1.0)) / 16.0);\n" +
            "    float n = fract(sin(dot(block + floor(iTime * 10.0), vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "    vec2 offset = n > 0.9 ? vec2((n - 0.9) * 0.5, 0.0) : vec2(0.0);\n" +
            "    vec4 c = texture2D(sTexture, fract(vTextureCoord + offset));\n" +
            "    gl_FragColor = vec4(floor(c.rgb * 8.0) / 8.0, c.a);\n" +
            "}\n";

    public GlArtifactsFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
