/*
 * Turns each pixel grey by its luma, then stretches that grey about mid-grey by 1.3 and clamps it
 * to 0..1, keeping alpha; getType reports BLACK_WHITE, the constant EffectType.createFilter maps
 * back to this class.
 */
package app.filter.effect2;

import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;

/**
 * Black and white: the grey of the picture, with more contrast.
 */
public class BlackWhiteFilter extends GlFilter {

    public BlackWhiteFilter() {
        // Example: luma 0.8 gives (0.3 × 1.3) + 0.5 = 0.89, and luma 0.1 gives -0.02, which clamps
        // to 0.
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "  gl_FragColor = vec4(vec3(clamp((luma - 0.5) * 1.3 + 0.5, 0.0, 1.0)), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.BLACK_WHITE;
    }
}
