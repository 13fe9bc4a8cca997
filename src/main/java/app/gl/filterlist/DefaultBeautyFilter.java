/*
 * Smooths the frame while keeping edges: the shader averages a 5×5 window in which each
 * neighbour's weight falls with its colour distance from the centre pixel, then brightens the
 * result by 5%, capped at 1. applyUniforms sets singleStep to one texel, and getType marks the
 * filter as beauty.
 */
package app.gl.filterlist;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;

/**
 * Beauty: smooths skin by averaging each pixel with its neighbours where they are of a like
 * colour, keeping edges, then lifts the brightness a little.
 */
public class DefaultBeautyFilter extends GlFilter {

    /**
     * A neighbour's weight is 1 minus four times its RGB distance from the centre, so a colour 0.1
     * away weighs 0.6 and one 0.25 or more away weighs 0. The centre is added once before the loop
     * and again at x = y = 0, so weight is always at least 2.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec2 singleStep;\n" +
            "void main() {\n" +
            "  vec4 centre = texture2D(sTexture, vTextureCoord);\n" +
            "  vec3 sum = centre.rgb;\n" +
            "  float weight = 1.0;\n" +
            "  for (int x = -2; x <= 2; x++) {\n" +
            "    for (int y = -2; y <= 2; y++) {\n" +
            "      vec3 c = texture2D(sTexture, vTextureCoord + vec2(float(x), float(y)) * singleStep).rgb;\n" +
            "      float w = 1.0 - min(1.0, distance(c, centre.rgb) * 4.0);\n" +
            "      sum += c * w;\n" +
            "      weight += w;\n" +
            "    }\n" +
            "  }\n" +
            "  vec3 soft = sum / weight;\n" +
            "  gl_FragColor = vec4(min(vec3(1.0), soft * 1.05), centre.a);\n" +
            "}\n";

    public DefaultBeautyFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public EffectType getType() {
        return EffectType.BEAUTY;
    }

    @Override
    public void applyUniforms() {
        // Math.max(1, …) keeps a zero size from dividing by zero before the frame size has been
        // set.
        GLES20.glUniform2f(getUniformLocation("singleStep"), 1f / Math.max(1, width), 1f / Math.max(1, height));
    }
}
