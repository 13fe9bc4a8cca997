/*
 * Builds a new renderer on every call, each with CameraApplication.instance as its context.
 * VIGNETTE_FILTER gets a VignetteEffectFilter, and every other type gets a BaseFilter loading
 * filter/fsh/base/pass_through.glsl.
 */
package app.filter.effect;

import app.gl.filter.BaseFilter;
import app.gl.filter.GlRenderer;

import com.camera.function.main.p009ui.CameraApplication;
import com.lens.app.core.filter.effects.image.VignetteEffectFilter;

/**
 * A plain stand-in: the app names about 140 filter types (FilterType) and holds no shader for
 * them. Each type but the vignette gets a plain copy of the frame, so the renderer's
 * filter slot always holds a pass (its groups and its chain stay index for index).
 */
public class FilterFactory {

    public static GlRenderer create(FilterType type) {
        if (type == FilterType.VIGNETTE_FILTER) {
            return new VignetteEffectFilter(CameraApplication.instance);
        }
        return new BaseFilter(CameraApplication.instance, "filter/fsh/base/pass_through.glsl");
    }
}
