/*
 * A GlFilter that recolours each pixel by one fixed 3×3 matrix in the fragment shader, leaving
 * alpha as it is.
 */
package app.shader;

import android.content.Context;
import android.opengl.GLES20;
import app.filter.shader.GlFilter;

/** Colour blind: the picture as a red-green colour-blind eye (deuteranopia) sees it. */
public class ColorblindFilter extends GlFilter {

    /**
     * GLSL's mat3 fills by column, so the rows are (0.625, 0.375, 0), (0.7, 0.3, 0) and (0, 0.3,
     * 0.7). Pure red (1, 0, 0) becomes (0.625, 0.7, 0), and each row sums to 1, so greys stay
     * unchanged.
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
            "    mat3 m = mat3(0.625, 0.7, 0.0, 0.375, 0.3, 0.3, 0.0, 0.0, 0.7);\n" +
            "    gl_FragColor = vec4(m * c.rgb, c.a);\n" +
            "}\n";

    public ColorblindFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
