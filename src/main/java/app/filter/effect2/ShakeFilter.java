/*
 * Jolts the picture in a repeating sawtooth: over each cycle it zooms in up to 1.1 and drifts red
 * and blue apart, then snaps back at the cycle's start; green and alpha come from the zoomed
 * pixel.
 */
package app.filter.effect2;

import android.content.Context;
import app.filter.shader.TimedFilter;

/** Shake: the picture jolts, zoomed a little, with its red and blue apart. */
public class ShakeFilter extends TimedFilter {

    /**
     * p runs 0 to 1 twice per iTime unit, then drops to 0, and that drop is the jolt. Example: p =
     * 0.5 gives zoom 1.05, red read 0.01 along both axes from green and blue 0.01 the other way.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    float p = fract(iTime * 2.0);\n" +
            "    vec2 offset = vec2(0.02, 0.02) * p;\n" +
            "    vec2 uv = (vTextureCoord - 0.5) / (1.0 + 0.1 * p) + 0.5;\n" +
            "    float r = texture2D(sTexture, uv + offset).r;\n" +
            "    vec4 g = texture2D(sTexture, uv);\n" +
            "    float b = texture2D(sTexture, uv - offset).b;\n" +
            "    gl_FragColor = vec4(r, g.g, b, g.a);\n" +
            "}\n";

    public ShakeFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
