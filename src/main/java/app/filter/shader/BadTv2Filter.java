/*
 * Overlays old-TV noise on the picture: horizontal scan lines, per-pixel snow that changes with
 * iTime and a bright band that rolls through the rows.
 */
package app.filter.shader;


/** Bad TV 2: scan lines, snow and a bright band rolling up the picture. */
public class BadTv2Filter extends TimedFilter {

    /**
     * scan ranges 0.85..1, one stripe per 2π/1.5 ≈ 4.2 pixel rows. snow is a pseudo-random 0..1
     * from sin and fract, changing with position and time. band is 1 on the row fract(-0.3t) and 0
     * from 0.1 away, wrapping every 1/0.3 ≈ 3.3 units. Output: 85% of the scanned picture, plus up
     * to 0.15 snow and 0.2 band.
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
            "    vec4 c = texture2D(sTexture, uv);\n" +
            "    float scan = 0.85 + 0.15 * sin(uv.y * max(iResolution.y, 1.0) * 1.5);\n" +
            "    float snow = fract(sin(dot(uv * 100.0 + iTime, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "    float band = smoothstep(0.1, 0.0, abs(uv.y - fract(-iTime * 0.3)));\n" +
            "    gl_FragColor = vec4(c.rgb * scan * 0.85 + snow * 0.15 + band * 0.2, c.a);\n" +
            "}\n";

    public BadTv2Filter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
