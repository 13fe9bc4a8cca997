/*
 * Samples the input once per 20-pixel tile, at the tile's centre; applyUniforms sends the frame
 * size as iResolution.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Mosaic: the picture in 20-pixel tiles, each the colour at its centre. */
public class MosaicFilter extends GlFilter {

    /**
     * For example, with width 1080 and s = 0.5: 0.5 * 1080 / 20 = 27, floor keeps 27, plus 0.5,
     * times 20 / 1080 gives s = 0.509, the centre of tile 27. max keeps a zero size from dividing
     * by zero.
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
            "    vec2 uv = (floor(vTextureCoord * res / 20.0) + 0.5) * 20.0 / res;\n" +
            "    gl_FragColor = texture2D(sTexture, uv);\n" +
            "}\n";

    public MosaicFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
