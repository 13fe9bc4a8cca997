/*
 * Splits the frame into 16-pixel cells, fills each with the input colour at its centre, darkens
 * its edge and lights a round stud; applyUniforms sends the frame size as iResolution.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Lego: the picture built of 16-pixel bricks, each with its round stud, lit from above. */
public class LegoFilter extends GlFilter {

    /**
     * p runs from -0.5 to 0.5 inside a cell, and the stud is the disc within about 0.3 of the
     * centre. The stud is lit by 0.15 - p.y * 0.5, which is 0.3 at p.y = -0.3 and 0 at 0.3. The
     * outer 0.05 of each side is darkened by 30%, and alpha is forced to 1. For example, a
     * 1080-pixel-wide frame holds 67.5 cells across; max turns a zero size into 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 res = max(iResolution, vec2(1.0));\n" +
            "    vec2 cell = floor(vTextureCoord * res / 16.0);\n" +
            "    vec2 p = fract(vTextureCoord * res / 16.0) - 0.5;\n" +
            "    vec3 c = texture2D(sTexture, (cell + 0.5) * 16.0 / res).rgb;\n" +
            "    float stud = smoothstep(0.32, 0.28, length(p));\n" +
            "    float light = stud * (0.15 - p.y * 0.5) + (1.0 - stud) * 0.0;\n" +
            "    float border = step(0.45, max(abs(p.x), abs(p.y)));\n" +
            "    gl_FragColor = vec4(clamp(c * (1.0 - border * 0.3) + light, 0.0, 1.0), 1.0);\n" +
            "}\n";

    public LegoFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
