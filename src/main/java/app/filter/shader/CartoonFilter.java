/*
 * Flattens each channel to six levels and paints black wherever the edge measure from
 * SobelFilter.EDGE_FUNCTION reaches 0.4; that prefix must declare sTexture, vTextureCoord and
 * edge(), which main uses, and applyUniforms sends the size in pixels.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Cartoon: the colours flattened to a few levels and the edges inked in black. */
public class CartoonFilter extends GlFilter {

    /**
     * floor(c × 5 + 0.5) / 5 rounds to the nearest of 0, 0.2 … 1. Example: 0.47 gives floor(2.85)
     * / 5 = 0.4.
     */
    private static final String FRAGMENT_SHADER = SobelFilter.EDGE_FUNCTION +
            "\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    vec3 flatColor = floor(c.rgb * 5.0 + 0.5) / 5.0;\n" +
            "    gl_FragColor = vec4(flatColor * (1.0 - step(0.4, edge(vTextureCoord))), c.a);\n" +
            "}\n";

    public CartoonFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
