/*
 * Blends the picture towards white in short bright pulses driven by iTime, a uniform this class
 * never sets itself; alpha is kept.
 */
package app.filter.effect2;

import android.content.Context;
import app.filter.shader.TimedFilter;

/** Lightning: the picture flashes white, twice a second. */
public class FlashFilter extends TimedFilter {

    /**
     * flash is |sin(4t)|^8, so it stays near 0 and rises to 1 only in sharp spikes, one every π/4
     * ≈ 0.79 iTime units; white is mixed in by at most 70%. Example: |sin| = 0.9 gives 0.9^8 ≈
     * 0.43, so 0.30 white.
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
            "    float flash = pow(abs(sin(iTime * 4.0)), 8.0);\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), flash * 0.7), c.a);\n" +
            "}\n";

    public FlashFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
