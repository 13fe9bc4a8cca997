/*
 * Base class for the GL transition filters. It passes the shader pair to GlFilter and ignores
 * index changes, and setGlobalTime only logs the timestamp and effectStartTime.
 */
package app.gl.transition;

import android.content.Context;

import app.helper.ViewStringHelper;
import app.filter.shader.GlFilter;

public class BaseTransition extends GlFilter {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    public String tag = this.getClass().getName();

    public BaseTransition(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void setGlobalTime(long timeStamp) {
        ViewStringHelper.logDebugLong("setGlobalTime: globalTime = ", timeStamp, tag);
        ViewStringHelper.logAppendedLong(ViewStringHelper.newBuilderFrom("setGlobalTime: startTime = "), effectStartTime, tag);
    }
}
