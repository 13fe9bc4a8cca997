/*
 * Gives each FilterType constant a display label, says whether a constant belongs to the numbered
 * template group, and expands a template category code into an ordered list of its constants. The
 * three static methods share no state and do not call one another. They still have to agree with
 * each other. The 50 constants that getFiltersByCategory can return are exactly the 50 for which
 * isTemplateFilter returns true. Each of those also gets its own short letter-and-number label in
 * getFilterName. A new template constant therefore needs an entry in all three methods.
 */
package app.filter.effect;

import java.util.ArrayList;

/**
 * Holds no fields or instance state, so every method can be called statically from any thread
 * without setup.
 */
public class FilterUtils {

    /**
     * Returns a label through a single switch in which every case returns at once, so the order of
     * the cases has no effect on the result. Template constants get compact codes, for example
     * OUTSIDE_S11 gives "OS11" and PORTRAIT_M10 gives "PM10". Most other constants get a word or
     * phrase. Passing null throws a NullPointerException, because Java switches on an enum by
     * calling ordinal() on the reference.
     */
    public static String getFilterName(FilterType ft) {
        switch (ft) {
            // Each template code is built from the initials of the two parts of the constant name,
            // followed by its number. For example, STILLLIFE_C4 gives "SC4" and ARCHITECTURE_M2
            // gives "AM2".
            case OUTSIDE_S11:
                return "OS11";
            case OUTSIDE_S10:
                return "OS10";
            case OUTSIDE_S9:
                return "OS9";
            case OUTSIDE_S8:
                return "OS8";
            case OUTSIDE_S7:
                return "OS7";
            case OUTSIDE_S6:
                return "OS6";
            case OUTSIDE_S5:
                return "OS5";
            case OUTSIDE_S4:
                return "OS4";
            case OUTSIDE_S3:
                return "OS3";
            case OUTSIDE_S2:
                return "OS2";
            case OUTSIDE_S1:
                return "OS1";
            case OUTSIDE_V3:
                return "OV3";
            case OUTSIDE_V2:
                return "OV2";
            case OUTSIDE_V1:
                return "OV1";
            case ARCHITECTURE_M4:
                return "AM4";
            case ARCHITECTURE_M3:
                return "AM3";
            case ARCHITECTURE_M2:
                return "AM2";
            case ARCHITECTURE_M1:
                return "AM1";
            case STILLLIFE_C6:
                return "SC6";
            case STILLLIFE_C5:
                return "SC5";
            case STILLLIFE_C4:
                return "SC4";
            case STILLLIFE_C3:
                return "SC3";
            case STILLLIFE_C2:
                return "SC2";
            case STILLLIFE_C1:
                return "SC1";
            case FOODIE_A3:
                return "FA3";
            case FOODIE_A2:
                return "FA2";
            case FOODIE_A1:
                return "FA1";
            case SEASIDE_A2:
                return "SA2";
            case SEASIDE_A1:
                return "SA1";
            case PORTRAIT_M10:
                return "PM10";
            case PORTRAIT_M9:
                return "PM9";
            case PORTRAIT_M8:
                return "PM8";
            case PORTRAIT_M7:
                return "PM7";
            case PORTRAIT_M6:
                return "PM6";
            case PORTRAIT_M5:
                return "PM5";
            case PORTRAIT_M4:
                return "PM4";
            case PORTRAIT_M3:
                return "PM3";
            case PORTRAIT_M2:
                return "PM2";
            case PORTRAIT_M1:
                return "PM1";
            case PORTRAIT_B3:
                return "PB3";
            case PORTRAIT_B2:
                return "PB2";
            case PORTRAIT_B1:
                return "PB1";
            case LIFE_F2:
                return "LF2";
            case LIFE_F1:
                return "LF1";
            case BLACKWHITE_C3:
                return "BC3";
            case BLACKWHITE_C2:
                return "BC2";
            case BLACKWHITE_C1:
                return "BC1";
            case OUTSIDE_R3:
                return "OR3";
            case OUTSIDE_R2:
                return "OR2";
            case OUTSIDE_R1:
                return "OR1";
            // From here on the labels are words rather than codes. Spaces are kept where they
            // appear, as in "Early Bird".
            case STORE:
                return "Store";
            // NONE and the default branch both yield "Original". A caller therefore cannot tell
            // NONE apart from a constant that has no case here by its label alone.
            case NONE:
                return "Original";
            case NOSTALGIA:
                return "Nostalgia";
            case ROMANCE:
                return "Romance";
            case SUNRISE:
                return "Sunrise";
            case SUNSET2:
                return "Sundown";
            case TENDER:
                return "Tender";
            case TOASTER:
                return "Toaster";
            // Several labels do not match their constant names; PIXAR, for instance, returns
            // "Oslo". Any lookup from a label back to a constant must go through this method's
            // mapping, not through Enum.name() or valueOf().
            case PIXAR:
                return "Oslo";
            case LEGOFIED_FILTER:
                return "Antwerp";

            case SKETCH:
                return "Sketch";

            case AMARO:
                return "Bitter";
            case BRANNAN:
                return "Hawaiian";
            case EARLY_BIRD:
                return "Early Bird";
            case FREUD:
                return "Freud";
            case HEFE:
                return "Yeast";
            case HUDSON:
                return "Fiji";
            case INKWELL:
                return "Inkwell";
            case KEVIN:
                return "Dover";
            case LOMO:
                return "Lomo";
            // N1977 returns "1982", not digits taken from its own name.
            case N1977:
                return "1982";
            case NASHVILLE:
                return "Nashville";
            case RISE:
                return "Rise";
            case SIERRA:
                return "Sierra";
            case SUTRO:
                return "Sutro";
            case VALENCIA2:
                return "Copenhagen";
            case WALDEN2:
                return "Athens";
            case XPROII:
                return "Helsinki";

            case ANTIQUE:
                return "Antique";
            case BLACK_CAT:
                return "Black Cat";

            case BROOKLYN:
                return "Brooklyn";
            case CALM:
                return "Calm";
            case COOL:
                return "Cool";
            case CRAYON:
                return "Crayon";

            case EMERALD:
                return "Emerald";
            case EVERGREEN:
                return "Evergreen";
            case FAIRY_TALE:
                return "Fairy Tale";

            case HEALTHY:
                return "Healthy";

            case LATTE:
                return "Latte";

            case SAKURA:
                return "Sakura";

            case SKIN_WHITEN:
                return "Skin Whiten";

            case SWEETS:
                return "Sweets";

            case WARM:
                return "Warm";
            case WHITE_CAT:
                return "White Cat";
            case NATURE:
                return "Nature";
            case CLEAN:
                return "Clean";
            case VIVID:
                return "Vivid";
            case FRESH:
                return "Fresh";
            case SWEETY:
                return "Sweety";
            case ROSY:
                return "Rosy";
            case LOLITA:
                return "Lolita";
            case SUNSET:
                return "Sunset";
            case GRASS:
                return "Grass";
            case CORAL:
                return "Coral";
            case PINK:
                return "Pink";
            case URBAN:
                return "Urban";
            case CRISP:
                return "Crisp";
            case VALENCIA:
                return "Valencia";
            case BEACH:
                return "Beach";
            case VINTAGE:
                return "Vintage";
            case ROCOCO:
                return "Rococo";
            case WALDEN:
                return "Walden";
            case FUORIGIN:
                return "Cocktail";
            // Most of the constants ending in _FILTER drop that suffix and split the rest into
            // words. Some are renamed outright, such as MX_LOMO_FILTER to "Yellow" and
            // PIXELIZE_FILTER to "Geneva".
            case FILL_LIGHT_FILTER:
                return "Fill Light";
            case GREEN_HOUSE_FILTER:
                return "Green House";
            case BLACK_WHITE_FILTER:
                return "Black White";
            case PAST_TIME_FILTER:
                return "Past Time";
            case MOON_LIGHT_FILTER:
                return "Moon Light";
            case PRINTING_FILTER:
                return "Printing";
            case TOY_FILTER:
                return "Toy";
            case BRIGHTNESS_FILTER:
                return "Brightness";
            case VIGNETTE_FILTER:
                return "Vignette";
            case MULTIPLY_FILTER:
                return "Multiply";
            case REMINISCENCE_FILTER:
                return "Reminiscence";
            case SUNNY_FILTER:
                return "Sunny";
            case MX_LOMO_FILTER:
                return "Yellow";
            case SHIFT_COLOR_FILTER:
                return "Color";
            case MX_FACE_BEAUTY_FILTER:
                return "Face Beauty";
            case MX_PRO_FILTER:
                return "Profess";
            case EDGE_DETECTION_FILTER:
                return "Edge Detection";
            case PIXELIZE_FILTER:
                return "Geneva";
            case EM_INTERFERENCE_FILTER:
                return "Interference";
            case TRIANGLES_MOSAIC_FILTER:
                return "Triangles Mosaic";
            case BLUEORANGE_FILTER:
                return "Ravenna";
            case TILE_MOSAIC_FILTER:
                return "Tile Mosaic";
            case BASICDEFORM_FILTER:
                return "Napoli";
            case REFRACTION_FILTER:
                return "Refraction";
            case CONTRAST_FILTER:
                return "Contrast";
            case CROSSHATCH_FILTER:
                return "Crosshatch";
            case LICHTENSTEINESQUE_FILTER:
                return "Latvia";
            case ASCII_ART_FILTER:
                return "Ascii Art";
            case MONEY_FILTER:
                return "Money";
            case FAST_BLUR_FILTER:
                return "Fast Blur";
            // GRAY_SCALE and INVERT_COLOR have no _FILTER suffix but follow the same
            // word-splitting pattern.
            case GRAY_SCALE:
                return "Gray Scale";
            case INVERT_COLOR:
                return "Invert Color";
            // Any constant without its own case, including values added to FilterType later, falls
            // through to "Original" instead of throwing.
            default:
                return "Original";
        }
    }

    /**
     * Returns true for exactly the 50 constants listed in getFiltersByCategory: 3 OUTSIDE_R, 3
     * BLACKWHITE, 2 LIFE, 3 PORTRAIT_B, 10 PORTRAIT_M, 2 SEASIDE, 3 FOODIE, 6 STILLLIFE, 4
     * ARCHITECTURE, 3 OUTSIDE_V and 11 OUTSIDE_S. A null argument throws a NullPointerException
     * for the same reason as in getFilterName.
     */
    public static boolean isTemplateFilter(FilterType ft) {
        switch (ft) {
            // The case labels have no break and stack onto the single return below, so any of
            // these constants reaches return true.
            case OUTSIDE_R1:
            case OUTSIDE_R2:
            case OUTSIDE_R3:
            case BLACKWHITE_C1:
            case BLACKWHITE_C2:
            case BLACKWHITE_C3:
            case LIFE_F1:
            case LIFE_F2:
            case PORTRAIT_B1:
            case PORTRAIT_B2:
            case PORTRAIT_B3:
            case PORTRAIT_M1:
            case PORTRAIT_M2:
            case PORTRAIT_M3:
            case PORTRAIT_M4:
            case PORTRAIT_M5:
            case PORTRAIT_M6:
            case PORTRAIT_M7:
            case PORTRAIT_M8:
            case PORTRAIT_M9:
            case PORTRAIT_M10:
            case SEASIDE_A1:
            case SEASIDE_A2:
            case FOODIE_A1:
            case FOODIE_A2:
            case FOODIE_A3:
            case STILLLIFE_C1:
            case STILLLIFE_C2:
            case STILLLIFE_C3:
            case STILLLIFE_C4:
            case STILLLIFE_C5:
            case STILLLIFE_C6:
            case ARCHITECTURE_M1:
            case ARCHITECTURE_M2:
            case ARCHITECTURE_M3:
            case ARCHITECTURE_M4:
            case OUTSIDE_V1:
            case OUTSIDE_V2:
            case OUTSIDE_V3:
            case OUTSIDE_S1:
            case OUTSIDE_S2:
            case OUTSIDE_S3:
            case OUTSIDE_S4:
            case OUTSIDE_S5:
            case OUTSIDE_S6:
            case OUTSIDE_S7:
            case OUTSIDE_S8:
            case OUTSIDE_S9:
            case OUTSIDE_S10:
            case OUTSIDE_S11:
                // Adding a template constant to one of the category lists without adding it here
                // would make this method report it as false.
                return true;
            // NONE, STORE and every named effect land here and are treated as non-template.
            default:
                return false;
        }
    }

    /**
     * Matches the code against each known category string exactly and case-sensitively, then fills
     * a fresh list in ascending number order. For example, "life" yields [LIFE_F1, LIFE_F2], so
     * index i holds the constant numbered i + 1. An unknown code, a code with different letter
     * case, or null yields an empty list rather than an exception. A new list is built on every
     * call, so the caller may change it without affecting later calls.
     */
    public static ArrayList<FilterType> getFiltersByCategory(String templateCode) {
        ArrayList<FilterType> deviateList = new ArrayList<FilterType>();

        // The literal is the receiver of equals, so a null templateCode just compares as false and
        // the chain moves on.
        if ("outside_r".equals(templateCode)) {
            deviateList.add(FilterType.OUTSIDE_R1);
            deviateList.add(FilterType.OUTSIDE_R2);
            deviateList.add(FilterType.OUTSIDE_R3);
        } else if ("blackwhite".equals(templateCode)) {
            deviateList.add(FilterType.BLACKWHITE_C1);
            deviateList.add(FilterType.BLACKWHITE_C2);
            deviateList.add(FilterType.BLACKWHITE_C3);
        } else if ("life".equals(templateCode)) {
            deviateList.add(FilterType.LIFE_F1);
            deviateList.add(FilterType.LIFE_F2);
        } else if ("portrait_b".equals(templateCode)) {
            deviateList.add(FilterType.PORTRAIT_B1);
            deviateList.add(FilterType.PORTRAIT_B2);
            deviateList.add(FilterType.PORTRAIT_B3);
        } else if ("portrait_m".equals(templateCode)) {
            // PORTRAIT_M10 is added last, after M9, so the order is numeric. Sorting the constants
            // by their label strings would put "PM10" between "PM1" and "PM2".
            deviateList.add(FilterType.PORTRAIT_M1);
            deviateList.add(FilterType.PORTRAIT_M2);
            deviateList.add(FilterType.PORTRAIT_M3);
            deviateList.add(FilterType.PORTRAIT_M4);
            deviateList.add(FilterType.PORTRAIT_M5);
            deviateList.add(FilterType.PORTRAIT_M6);
            deviateList.add(FilterType.PORTRAIT_M7);
            deviateList.add(FilterType.PORTRAIT_M8);
            deviateList.add(FilterType.PORTRAIT_M9);
            deviateList.add(FilterType.PORTRAIT_M10);
        } else if ("seaside_a".equals(templateCode)) {
            deviateList.add(FilterType.SEASIDE_A1);
            deviateList.add(FilterType.SEASIDE_A2);
        } else if ("foodie_a".equals(templateCode)) {
            deviateList.add(FilterType.FOODIE_A1);
            deviateList.add(FilterType.FOODIE_A2);
            deviateList.add(FilterType.FOODIE_A3);
        } else if ("stilllife_c".equals(templateCode)) {
            // The six still-life constants are added C1 through C6 in order. Their positions run
            // from 0 to 5.
            deviateList.add(FilterType.STILLLIFE_C1);
            deviateList.add(FilterType.STILLLIFE_C2);
            deviateList.add(FilterType.STILLLIFE_C3);
            deviateList.add(FilterType.STILLLIFE_C4);
            deviateList.add(FilterType.STILLLIFE_C5);
            deviateList.add(FilterType.STILLLIFE_C6);
        } else if ("architecture_m".equals(templateCode)) {
            deviateList.add(FilterType.ARCHITECTURE_M1);
            deviateList.add(FilterType.ARCHITECTURE_M2);
            deviateList.add(FilterType.ARCHITECTURE_M3);
            deviateList.add(FilterType.ARCHITECTURE_M4);
        } else if ("outside_v".equals(templateCode)) {
            deviateList.add(FilterType.OUTSIDE_V1);
            deviateList.add(FilterType.OUTSIDE_V2);
            deviateList.add(FilterType.OUTSIDE_V3);
        } else if ("season".equals(templateCode)) {
            deviateList.add(FilterType.OUTSIDE_S1);
            deviateList.add(FilterType.OUTSIDE_S2);
            deviateList.add(FilterType.OUTSIDE_S3);
            deviateList.add(FilterType.OUTSIDE_S4);
            deviateList.add(FilterType.OUTSIDE_S5);
            deviateList.add(FilterType.OUTSIDE_S6);
            deviateList.add(FilterType.OUTSIDE_S7);
            deviateList.add(FilterType.OUTSIDE_S8);
            deviateList.add(FilterType.OUTSIDE_S9);
            deviateList.add(FilterType.OUTSIDE_S10);
            deviateList.add(FilterType.OUTSIDE_S11);
        }

        // Only one branch of the else-if chain can run, so the list holds a single category with
        // no duplicates, or is empty.
        return deviateList;
    }
}
