package app.filter.effect;

import app.gl.filter.BaseFilter;
import app.gl.filter.GlRenderer;

import com.camera.function.main.p009ui.CameraApplication;

/**
 * Makes the GL pass for a filter type. The colour filters' own shaders are not part of the build
 * yet: each type gets a plain copy of the frame, so the renderer's filter slot always holds a pass
 * (its groups and its chain stay index for index).
 */
public class FilterFactory {

    public static GlRenderer create(FilterType type) {
        return new BaseFilter(CameraApplication.instance, "filter/fsh/base/pass_through.glsl");
    }
}
