/*
 * Zooms the picture in about its centre by a factor that pulses between 1.0 and 1.2 with iTime.
 */
package app.filter.effect2;

import android.content.Context;
import app.filter.shader.TimedFilter;

/** Zoom: the picture zooms in and back with a beat, three times a second. */
public class ScaleFilter extends TimedFilter {

    /**
     * Dividing the centred coordinate by scale samples a smaller central area, which fills the
     * frame; |sin(3t)| repeats every π/3 ≈ 1.05 units. Example: scale 1.2 sends output corner 0 to
     * (0 - 0.5) / 1.2 + 0.5 ≈ 0.083.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    float scale = 1.0 + 0.2 * abs(sin(iTime * 3.0));\n" +
            "    gl_FragColor = texture2D(sTexture, (vTextureCoord - 0.5) / scale + 0.5);\n" +
            "}\n";

    public ScaleFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
