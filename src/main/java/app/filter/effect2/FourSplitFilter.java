/*
 * Tiles the picture 2 × 2: fract(vTextureCoord * 2.0) maps each quadrant of the output back onto
 * the whole input, so each copy is half width and half height; applyUniforms passes the filter's
 * width and height as iResolution.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;
import app.filter.shader.GlFilter;

/** Quarter: the picture four times, a quarter size each. */
public class FourSplitFilter extends GlFilter {

    /**
     * Example: output coordinate (0.75, 0.25) becomes fract(1.5, 0.5) = (0.5, 0.5), the input's
     * centre, so each quadrant's centre shows the picture's centre.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, fract(vTextureCoord * 2.0));\n" +
            "}\n";

    public FourSplitFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
