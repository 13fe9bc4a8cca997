package app.filter.effect;

import app.gl.filter.BaseFilter;
import app.gl.filter.GlRenderer;

import com.camera.function.main.p009ui.CameraApplication;

/**
 * Makes the GL pass for a filter type. NONE is a plain copy of the frame; the colour filters are
 * not part of the build yet, and create gives null for them, which FilterChain skips.
 */
public class FilterFactory {

    public static GlRenderer create(FilterType type) {
        if (type == FilterType.NONE) {
            return new BaseFilter(CameraApplication.instance, "filter/fsh/base/pass_through.glsl");
        }
        return null;
    }
}
