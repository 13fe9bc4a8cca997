/*
 * Magnifies the middle of the picture inside a circle of radius 0.5 about the centre, easing back
 * to no change at its rim; outside the circle pixels are taken as they are.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Bulge: the middle of the picture swells out towards the viewer. */
public class BulgeFilter extends GlFilter {

    /**
     * Inside the circle d is scaled by 0.5 + 0.5 × smoothstep(0, 0.5, r): 0.5 at the centre, a 2×
     * magnification, and 1 at the rim, so the edge meets the unchanged area. Example: r = 0.25
     * gives factor 0.75, sampling at r = 0.1875.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 d = vTextureCoord - 0.5;\n" +
            "    float r = length(d);\n" +
            "    if (r < 0.5) {\n" +
            "        d *= smoothstep(0.0, 0.5, r) * 0.5 + 0.5;\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(sTexture, 0.5 + d);\n" +
            "}\n";

    public BulgeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
