/*
 * Lays a pale, enlarged copy of the picture over it; the copy grows and fades out once per cycle
 * of iTime, then starts again small and strong.
 */
package app.filter.effect2;

import android.content.Context;
import app.filter.shader.TimedFilter;

/** Soul out: a pale, growing copy of the picture leaves it and fades, twice a second. */
public class SoulOutFilter extends TimedFilter {

    /**
     * p runs 0 to 1 1.5 times per iTime unit; the copy is zoomed 1 + 0.5p and weighted 0.4 × (1 -
     * p), strongest when smallest. Example: p = 0.5 gives zoom 1.25 and weight 0.2.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    float p = fract(iTime * 1.5);\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    vec4 soul = texture2D(sTexture, (vTextureCoord - 0.5) / (1.0 + 0.5 * p) + 0.5);\n" +
            "    gl_FragColor = mix(c, soul, 0.4 * (1.0 - p));\n" +
            "}\n";

    public SoulOutFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
