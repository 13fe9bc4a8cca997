/*
 * Replaces the picture with two greens in diagonal stripes whose width follows darkness;
 * applyUniforms sends the frame size as iResolution.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Money: the picture engraved as on a bank note, slanted green lines as thick as it is dark. */
public class MoneyFilter extends GlFilter {

    /**
     * lines is a 0..1 wave along x + y with a period of 4π, about 12.6 pixels of height. ink is 1
     * wherever the wave is at or above luma, so luma 0.5 inks half of each period, black inks all
     * of it and white only the crests. Alpha is forced to 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    float lines = sin((vTextureCoord.x + vTextureCoord.y) * max(iResolution.y, 1.0) * 0.5) * 0.5 + 0.5;\n" +
            "    float ink = step(luma(c.rgb), lines);\n" +
            "    gl_FragColor = vec4(mix(vec3(0.8, 0.9, 0.75), vec3(0.1, 0.3, 0.15), ink), 1.0);\n" +
            "}\n";

    public MoneyFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
