/*
 * Samples the picture once per 4 × 4-pixel block and replaces it with the nearest of four fixed
 * colours, black, cyan, magenta and white; applyUniforms sends the size in pixels that the block
 * grid needs.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** CGA: the picture in the four colours of the old CGA screen (black, cyan, magenta, white), in 4-pixel dots. */
public class CgaFilter extends GlFilter {

    /**
     * Candidates are tried in order starting from black, each replacing best only when strictly
     * nearer, so a tie keeps the earlier colour. Example: (0.9, 0.9, 0.9) lies 0.17 from white,
     * about 0.59 from cyan and 1.56 from black, so it becomes white; output alpha is always 1.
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
            "    vec3 c = texture2D(sTexture, (floor(vTextureCoord * res / 4.0) + 0.5) * 4.0 / res).rgb;\n" +
            "    vec3 best = vec3(0.0);\n" +
            "    float dist = distance(c, best);\n" +
            "    if (distance(c, vec3(0.33, 1.0, 1.0)) < dist) { best = vec3(0.33, 1.0, 1.0); dist = distance(c, best); }\n" +
            "    if (distance(c, vec3(1.0, 0.33, 1.0)) < dist) { best = vec3(1.0, 0.33, 1.0); dist = distance(c, best); }\n" +
            "    if (distance(c, vec3(1.0)) < dist) { best = vec3(1.0); }\n" +
            "    gl_FragColor = vec4(best, 1.0);\n" +
            "}\n";

    public CgaFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
