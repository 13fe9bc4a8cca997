/*
 * Pulls the red and blue channels apart around a circle that turns with iTime, while green and
 * alpha come from the pixel itself, giving coloured ghosts that orbit the picture.
 */
package app.filter.effect2;

import android.content.Context;
import app.filter.shader.TimedFilter;

/** Illusion: the red, green and blue of the picture circle apart, as a dizzy eye sees it. */
public class IllusionFilter extends TimedFilter {

    /**
     * d has length 0.02 and turns once every 2π/4 ≈ 1.57 iTime units; red is read at +d and blue
     * at -d, so the two ghosts always sit on opposite sides. Example: iTime 0 gives d = (0.02, 0):
     * red from 2% to the right, blue from 2% to the left.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 d = 0.02 * vec2(cos(iTime * 4.0), sin(iTime * 4.0));\n" +
            "    float r = texture2D(sTexture, vTextureCoord + d).r;\n" +
            "    vec4 g = texture2D(sTexture, vTextureCoord);\n" +
            "    float b = texture2D(sTexture, vTextureCoord - d).b;\n" +
            "    gl_FragColor = vec4(r, g.g, b, g.a);\n" +
            "}\n";

    public IllusionFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
