/*
 * A fixed vignette with no uniforms. Pixels within 0.3 of the centre keep their colour, and the
 * fade toward 0.75 is smooth, so the corners, about 0.71 away, stay just short of black. getType
 * reports it as the vignette effect.
 */
package app.filter.shader;

/**
 * Vignette: dark, soft corners round a clear middle.
 */
public class VignetteFilter2 extends GlFilter {

    public VignetteFilter2() {
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float d = distance(vTextureCoord, vec2(0.5));\n" +
                "  gl_FragColor = vec4(color.rgb * (1.0 - smoothstep(0.3, 0.75, d)), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.VIGNETTE;
    }
}
