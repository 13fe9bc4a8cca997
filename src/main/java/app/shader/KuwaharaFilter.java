/*
 * A GlFilter whose work is all in the fragment shader: each output pixel takes the mean colour of
 * whichever of four 4×4 blocks around it varies least, which flattens texture but keeps edges.
 */
package app.shader;

import android.content.Context;
import android.opengl.GLES20;
import app.filter.shader.GlFilter;

/** Kuwahara: an oil-paint look; each pixel takes the mean of the calmest of the four squares round it. */
public class KuwaharaFilter extends GlFilter {

    /**
     * For q from 0 to 3 the blocks run toward (-1,-1), (1,-1), (-1,1) and (1,1), and each holds 16
     * samples, the pixel itself included. Variance is the mean of squares minus the squared mean,
     * with abs guarding against rounding below zero, summed over r, g and b. Strict < keeps the
     * earlier block on a tie, max stops a zero size from dividing by zero, and alpha is always 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 p = 1.0 / max(iResolution, vec2(1.0));\n" +
            "    vec3 best = vec3(0.0);\n" +
            "    float bestVar = 1e5;\n" +
            "    for (int q = 0; q < 4; q++) {\n" +
            "        vec2 dir = vec2(q == 0 || q == 2 ? -1.0 : 1.0, q < 2 ? -1.0 : 1.0);\n" +
            "        vec3 sum = vec3(0.0);\n" +
            "        vec3 sq = vec3(0.0);\n" +
            "        for (int i = 0; i <= 3; i++) {\n" +
            "            for (int j = 0; j <= 3; j++) {\n" +
            "                vec3 c = texture2D(sTexture, vTextureCoord + dir * vec2(float(i), float(j)) * p).rgb;\n" +
            "                sum += c;\n" +
            "                sq += c * c;\n" +
            "            }\n" +
            "        }\n" +
            "        vec3 mean = sum / 16.0;\n" +
            "        vec3 v = abs(sq / 16.0 - mean * mean);\n" +
            "        float variance = v.r + v.g + v.b;\n" +
            "        if (variance < bestVar) {\n" +
            "            bestVar = variance;\n" +
            "            best = mean;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(best, 1.0);\n" +
            "}\n";

    public KuwaharaFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The shader divides 1 by this size to get p, its one-pixel step.
     */
    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
