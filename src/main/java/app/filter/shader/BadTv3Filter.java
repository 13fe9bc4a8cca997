/*
 * Waves each row sideways and samples red and blue slightly either side of green, so colour
 * fringes slide with the wave; the output is always opaque.
 */
package app.filter.shader;


/** Bad TV 3: the rows wave sideways and the red and blue channels slip apart. */
public class BadTv3Filter extends TimedFilter {

    /**
     * shift mixes a row wave (40 radians per unit of height, about 6.4 waves across, amplitude
     * 0.006) with a sway of the whole picture (amplitude 0.01). Example: iTime 0, uv.y 0: shift 0,
     * so red comes from x + 0.01 and blue from x - 0.01.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord;\n" +
            "    float shift = sin(uv.y * 40.0 + iTime * 8.0) * 0.006 + sin(iTime * 3.0) * 0.01;\n" +
            "    float r = texture2D(sTexture, vec2(uv.x + shift + 0.01, uv.y)).r;\n" +
            "    float g = texture2D(sTexture, vec2(uv.x + shift, uv.y)).g;\n" +
            "    float b = texture2D(sTexture, vec2(uv.x + shift - 0.01, uv.y)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
            "}\n";

    public BadTv3Filter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
