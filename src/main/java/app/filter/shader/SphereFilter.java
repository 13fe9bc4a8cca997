/*
 * Draws a lens in the middle of the frame. Inside a circle whose radius is a quarter of the
 * height, each pixel samples the texture mirrored through the centre and pulled in by a
 * hemisphere's depth; outside it, the frame is copied unchanged. applyUniforms passes the frame
 * size so the circle stays round.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Sphere: a glass ball in the middle of the picture shows it turned over and bent. */
public class SphereFilter extends GlFilter {

    /**
     * d is scaled by width/height so that distances are in units of the height. At the centre z =
     * 0.25 and the factor 0.25 / (z + 0.25) is 0.5, a doubled, upside-down view; at the rim z = 0
     * and the factor is 1, so the rim samples the point opposite itself.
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
            "    vec2 d = (vTextureCoord - 0.5) * vec2(res.x / res.y, 1.0);\n" +
            "    float r = length(d);\n" +
            "    if (r < 0.25) {\n" +
            "        float z = sqrt(0.0625 - r * r);\n" +
            "        vec2 uv = 0.5 - d * (0.25 / (z + 0.25)) * vec2(res.y / res.x, 1.0);\n" +
            "        gl_FragColor = texture2D(sTexture, uv);\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "    }\n" +
            "}\n";

    public SphereFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
