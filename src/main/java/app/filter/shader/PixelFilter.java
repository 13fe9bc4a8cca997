/*
 * Samples the input at the centre of each 8-pixel block, as MosaicFilter does, then rounds each
 * channel to the nearest quarter; applyUniforms sends the frame size as iResolution.
 */
package app.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

/** Pixel: pixel art, 8-pixel blocks in four levels a channel. */
public class PixelFilter extends GlFilter {

    /**
     * floor(c * 4 + 0.5) / 4 rounds to 0, 0.25, 0.5, 0.75 or 1. For example, 0.6 gives floor(2.9)
     * / 4 = 0.5, and 0.65 gives floor(3.1) / 4 = 0.75.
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
            "    vec2 uv = (floor(vTextureCoord * res / 8.0) + 0.5) * 8.0 / res;\n" +
            "    vec4 c = texture2D(sTexture, uv);\n" +
            "    gl_FragColor = vec4(floor(c.rgb * 4.0 + 0.5) / 4.0, c.a);\n" +
            "}\n";

    public PixelFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public EffectType getType() {
        return EffectType.PIXEL;
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
