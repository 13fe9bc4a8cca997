/*
 * Renders the picture as grey relief: the luma difference between two samples 1.5 pixels apart on
 * the diagonal is added to mid-grey; applyUniforms sends the size in pixels that sets that
 * distance.
 */
package app.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

/** Emboss: the picture pressed into grey metal, lit from the top left. */
public class EmbossFilter extends GlFilter {

    /**
     * Flat areas give 0.5; differences are doubled and clamped to 0..1, and alpha is forced to 1.
     * Example: luma 0.6 behind and 0.4 ahead gives 0.5 + 0.2 × 2 = 0.9; max(…, 1) keeps p finite
     * while the size is 0.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 p = 1.5 / max(iResolution, vec2(1.0));\n" +
            "    vec3 a = texture2D(sTexture, vTextureCoord - p).rgb;\n" +
            "    vec3 b = texture2D(sTexture, vTextureCoord + p).rgb;\n" +
            "    gl_FragColor = vec4(vec3(clamp(0.5 + (luma(a) - luma(b)) * 2.0, 0.0, 1.0)), 1.0);\n" +
            "}\n";

    public EmbossFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
