package app.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

/** A filter whose shader runs on the time of the joined clips (iTime, in seconds) and the frame's size (iResolution). */
public class TimedFilter extends GlFilter {

    public TimedFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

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
