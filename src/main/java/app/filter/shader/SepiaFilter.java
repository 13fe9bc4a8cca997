/*
 * Maps each colour through a fixed 3-by-3 sepia matrix, making each output channel a weighted sum
 * of r, g and b, capped at 1.
 */
package app.filter.shader;

/**
 * Sepia: the old brown photograph tone.
 */
public class SepiaFilter extends GlFilter {

    /**
     * The weights sum past 1 for red and green, hence the min. White becomes 1.351, 1.203, 0.937
     * before capping, and 1, 1, 0.937 after.
     */
    public SepiaFilter() {
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  vec3 sepia = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)));\n" +
                "  gl_FragColor = vec4(min(sepia, vec3(1.0)), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.SEPIA;
    }
}
