/*
 * Builds the GL filter for each effect kind. createFilter switches on the kind and constructs a
 * new instance on every call, so no two callers share a filter's state. Context goes to the
 * filters whose constructors take it: pixel, sketch, derivative-angle, beauty, lookup, bitmap and
 * every transition. Only LOOKUP reads filterName, passing it on to ShaderFilter. NONE is the only
 * constant without its own case, so it falls to the default and gets a plain GlFilter, which draws
 * the input with no effect added.
 */
package app.filter.shader;

import android.content.Context;

import app.filter.effect2.BlackWhiteFilter;
import app.filter.effect2.ShaderFilter;
import app.gl.filterlist.DefaultBeautyFilter;

/** What a filter is: a colour or adjust filter, an FX or art effect, a transition or a sticker. */
public enum EffectType {
    /**
     * NONE has no case in createFilter, so it reaches the default branch and yields a bare
     * GlFilter rather than null.
     */
    NONE,
    BRIGHTNESS, CONTRAST, SATURATION, SHADOWS,
    /**
     * Constant names are used exactly as spelled here, such as PSYCHEDILC and
     * TRANSITION_COLORPAHSE. The switch in createFilter matches these same spellings, so renaming
     * one means changing its case as well.
     */
    BADTV3, CIRCLES1, COLORIZE, PIXEL, PLAZA, PSYCHEDILC, RGB_GRADIENT, SKETCH, SNOWY2, SNOWY4,
    TRANSITION1, TRANSITION4, TRANSITION5,
    TRANSITION_COLLAPSE, TRANSITION_COLORPAHSE, TRANSITION_COLOURDISTANCE, TRANSITION_CROSSZOOM,
    TRANSITION_CUBE, TRANSITION_DIRECTIONALDOWN, TRANSITION_DIRECTIONALLEFT, TRANSITION_DIRECTIONALRIGHT,
    TRANSITION_DIRECTIONALUP, TRANSITION_DIRECTIONWARP, TRANSITION_DOTS, TRANSITION_DREAMY,
    TRANSITION_FADECOLOR, TRANSITION_GLITCHDISPLACE, TRANSITION_GRIDFLIP, TRANSITION_LINEARBLUR,
    TRANSITION_PERLIN, TRANSITION_RADIAL, TRANSITION_WIPEDOWN, TRANSITION_WIPELEFT, TRANSITION_WIPERIGHT,
    TRANSITION_WIPEUP,
    TRANSITION_WATER, TRANSITION_MORPH, TRANSITION_MOSAIC,
    /**
     * The switch matches constants by name, not by position, so moving a constant within this list
     * does not change which filter createFilter builds for it.
     */
    BEAUTY, SEPIA, MONOCHROME, NEURAL_NET, SHARPEN, BLACK_WHITE, VIGNETTE, BILATERAL, HAZE, INVERT, LOOKUP,
    STICKER_WATERMARK;

    /**
     * The filter an exported config item names: an adjust, colour or FX filter, a transition, the
     * look filterName names (LOOKUP, a lookup table's name) or a picture (STICKER_WATERMARK).
     */
    public static GlFilter createFilter(EffectType type, String filterName, Context context) {
        // Passing a null type makes this switch throw NullPointerException, which is standard Java
        // behaviour for a switch on an enum. Every path through the switch returns a newly
        // constructed filter.
        switch (type) {
            case BRIGHTNESS:
                return new BrightnessFilter();
            case CONTRAST:
                return new ContrastFilter();
            case SATURATION:
                return new SaturationEffect();
            case SHADOWS:
                return new ShadowHighlightFilter();
            case BADTV3:
                return new BadTv3Filter();
            case CIRCLES1:
                return new BokehFilter();
            case COLORIZE:
                return new ColorizeFilter();
            case PIXEL:
                // PixelFilter is one of several filters built with the Context. Most FX and colour
                // filters here take no arguments, while every transition below is given the
                // Context.
                return new PixelFilter(context);
            case PLAZA:
                return new PlazaEffect();
            case PSYCHEDILC:
                return new PsychedelicEffect();
            case RGB_GRADIENT:
                // RGB_GRADIENT and SKETCH are built from the app.shader package. The filters of
                // the same name in this package are not used for them.
                return new app.shader.DerivativeAngleFilter(context);
            case SKETCH:
                return new app.shader.SketchFilter(context);
            case SNOWY2:
                return new NoiseSnowFilter();
            case SNOWY4:
                return new CellSnowFilter();
            case BEAUTY:
                return new DefaultBeautyFilter(context);
            case SEPIA:
                return new SepiaFilter();
            case MONOCHROME:
                return new MonochromeFilter();
            case NEURAL_NET:
                return new GlNeuralNetFilter();
            case SHARPEN:
                return new SharpenFilter2();
            case BLACK_WHITE:
                return new BlackWhiteFilter();
            case VIGNETTE:
                return new VignetteFilter2();
            case BILATERAL:
                return new BilateralFilter();
            case HAZE:
                return new HazeFilter2();
            case INVERT:
                return new InvertFilter();
            case LOOKUP:
                // LOOKUP is the only case that uses filterName. The ShaderFilter receives it
                // together with the Context, and every other case ignores the name.
                return new ShaderFilter(context, filterName);
            case STICKER_WATERMARK:
                // STICKER_WATERMARK gets a GlBitmapFilter built from the Context alone. Whatever
                // picture it draws must be supplied to the filter after it is created.
                return new GlBitmapFilter(context);
            case TRANSITION1:
                return new app.gl.transition.PageFlipTransition(context);
            case TRANSITION4:
                return new app.gl.transition.DisplacementTransition(context);
            case TRANSITION5:
                return new app.gl.transition.RotatingTileTransition(context);
            case TRANSITION_COLLAPSE:
                return new app.gl.transition.CollapseTransition(context);
            case TRANSITION_COLORPAHSE:
                return new app.gl.transition.ColorPhaseTransition(context);
            case TRANSITION_COLOURDISTANCE:
                return new app.gl.transition.ColourDistanceTransition(context);
            case TRANSITION_CROSSZOOM:
                return new app.gl.transition.CrossZoomTransition(context);
            case TRANSITION_CUBE:
                return new app.gl.transition.CubeTransition(context);
            case TRANSITION_DIRECTIONALDOWN:
                return new app.gl.transition.DirectionalDownTransition(context);
            case TRANSITION_DIRECTIONALLEFT:
                return new app.gl.transition.DirectionalLeftTransition(context);
            case TRANSITION_DIRECTIONALRIGHT:
                return new app.gl.transition.DirectionalRightTransition(context);
            case TRANSITION_DIRECTIONALUP:
                return new app.gl.transition.DirectionalUpTransition(context);
            case TRANSITION_DIRECTIONWARP:
                return new app.gl.transition.DirectionWarpTransition(context);
            case TRANSITION_DOTS:
                return new app.gl.transition.DotsTransition(context);
            case TRANSITION_DREAMY:
                return new app.gl.transition.DreamyTransition(context);
            case TRANSITION_FADECOLOR:
                return new app.gl.transition.FadeColorTransition(context);
            case TRANSITION_GLITCHDISPLACE:
                return new app.gl.transition.GlitchDisplaceTransition(context);
            case TRANSITION_GRIDFLIP:
                return new app.gl.transition.GridFlipTransition(context);
            case TRANSITION_LINEARBLUR:
                return new app.gl.transition.LinearBlurTransition(context);
            case TRANSITION_MORPH:
                return new app.gl.transition.MorphTransition(context);
            case TRANSITION_MOSAIC:
                return new app.gl.transition.MosaicTransition(context);
            case TRANSITION_PERLIN:
                return new app.gl.transition.PerlinTransition(context);
            case TRANSITION_RADIAL:
                return new app.gl.transition.RadialTransition(context);
            case TRANSITION_WATER:
                return new app.gl.transition.WaterTransition(context);
            case TRANSITION_WIPEDOWN:
                return new app.gl.transition.WipeDownTransition(context);
            case TRANSITION_WIPELEFT:
                return new app.gl.transition.WipeLeftTransition(context);
            case TRANSITION_WIPERIGHT:
                return new app.gl.transition.WipeRightTransition(context);
            case TRANSITION_WIPEUP:
                return new app.gl.transition.WipeUpTransition(context);
            // Only NONE lands here, because each other constant has its own case. A constant added
            // later without a case would also silently get a plain GlFilter.
            default:
                return new GlFilter();
        }
    }
}
