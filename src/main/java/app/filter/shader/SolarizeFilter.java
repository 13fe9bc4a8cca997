/*
 * Solarizes each pixel channel by channel: values of 0.5 or more are replaced by 1 minus the
 * value, lower ones are kept, and alpha passes through.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Solarize: each colour channel above half is turned over, as an over-exposed print. */
public class SolarizeFilter extends GlFilter {

    /**
     * step gives 1 for a channel of 0.5 or more, so mix takes the inverted value. For example, 0.8
     * becomes 0.2, 0.3 stays 0.3 and 0.5 stays 0.5.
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
            "    gl_FragColor = vec4(mix(c.rgb, 1.0 - c.rgb, step(0.5, c.rgb)), c.a);\n" +
            "}\n";

    public SolarizeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
