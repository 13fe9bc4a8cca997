/*
 * Draws the picture as a grid of 8-pixel glyph cells, each coloured by one sample taken at its
 * centre; applyUniforms supplies the width and height in pixels as iResolution, which the shader
 * needs to size the cells.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** ASCII: the picture as text, one character a 8-pixel cell, from blank to # by its brightness. */
public class AsciiFilter extends GlFilter {

    /**
     * res is held at least 1 so a zero size never divides by zero. p is the position inside the
     * cell, 0..1. The glyph goes by luma: above 0.8 a box, above 0.6 a plus, above 0.4 a dash,
     * above 0.2 a dot, else blank; lit parts take the sample's colour, the rest black. Example:
     * luma 0.5 lights only the bar where p.y is within 0.4..0.6 and p.x within 0.2..0.8.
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
            "    vec2 cell = floor(vTextureCoord * res / 8.0);\n" +
            "    vec2 p = fract(vTextureCoord * res / 8.0);\n" +
            "    vec4 c = texture2D(sTexture, (cell + 0.5) * 8.0 / res);\n" +
            "    float l = luma(c.rgb);\n" +
            "    bool h = abs(p.y - 0.5) < 0.1 && p.x > 0.2 && p.x < 0.8;\n" +
            "    bool v = abs(p.x - 0.5) < 0.1 && p.y > 0.2 && p.y < 0.8;\n" +
            "    bool spot = length(p - 0.5) < 0.15;\n" +
            "    bool box = p.x > 0.15 && p.x < 0.85 && p.y > 0.15 && p.y < 0.85;\n" +
            "    bool on = l > 0.8 ? box : l > 0.6 ? (h || v) : l > 0.4 ? h : l > 0.2 ? spot : false;\n" +
            "    gl_FragColor = vec4(on ? c.rgb : vec3(0.0), 1.0);\n" +
            "}\n";

    public AsciiFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
