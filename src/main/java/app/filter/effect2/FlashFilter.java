package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;
import app.filter.shader.GlFilter;

/** Lightning: the picture flashes white, twice a second. */
public class FlashFilter extends GlFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    float flash = pow(abs(sin(iTime * 4.0)), 8.0);\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), flash * 0.7), c.a);\n" +
            "}\n";

    public FlashFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /** The effect runs on the time of the joined clips, in seconds. */
    @Override
    public void setTime(long time) {
        timeValue = time / 1000f;
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("iTime"), timeValue);
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
