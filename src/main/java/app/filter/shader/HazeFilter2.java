/*
 * Mixes every pixel toward a pale blue-grey by a fixed amount, from 20% at texture t = 0 to 45% at
 * t = 1.
 */
package app.filter.shader;

/**
 * Haze: a pale mist, thicker toward the top of the picture.
 */
public class HazeFilter2 extends GlFilter {

    /**
     * There is no uniform and no setIntensity, so the mist's strength is set only by the shader
     * source.
     */
    public HazeFilter2() {
        super(null, DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "  float mist = 0.2 + 0.25 * vTextureCoord.y;\n" +
                "  gl_FragColor = vec4(mix(color.rgb, vec3(0.9, 0.92, 0.95), mist), color.a);\n" +
                "}\n");
    }

    @Override
    public EffectType getType() {
        return EffectType.HAZE;
    }
}
