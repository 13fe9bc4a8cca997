/*
 * Builds two name lists for each downloadable filter category, once at class load, from
 * FilterUtils' type list: lookup images ending .png and thumbnails ending .jpg. Both lists of a
 * category come from separate calls for the same category. Index i names the same filter type in
 * each as long as FilterUtils returns the types in the same order each time.
 */
package app.filter;

import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;

import java.util.List;

/**
 * The files of each downloadable filter category as unpacked under files/filter/category: a
 * lookup image (type.png) and a thumbnail (type.jpg) per filter type of the category, in the
 * category's order, named by the lower-case type.
 */
public class FilterAssets {
    public static final String[] portraitBFilters = files("portrait_b", ".png");
    public static final String[] portraitMFilters = files("portrait_m", ".png");
    public static final String[] seasideFilters = files("seaside_a", ".png");
    public static final String[] foodieFilters = files("foodie_a", ".png");
    public static final String[] stillLifeFilters = files("stilllife_c", ".png");
    public static final String[] architectureFilters = files("architecture_m", ".png");
    public static final String[] outsideFilters = files("outside_v", ".png");
    public static final String[] seasonFilters = files("season", ".png");

    /**
     * The same categories, in the same order, as the .png arrays above.
     */
    public static final String[] portraitBThumbs = files("portrait_b", ".jpg");
    public static final String[] portraitMThumbs = files("portrait_m", ".jpg");
    public static final String[] seasideThumbs = files("seaside_a", ".jpg");
    public static final String[] foodieThumbs = files("foodie_a", ".jpg");
    public static final String[] stillLifeThumbs = files("stilllife_c", ".jpg");
    public static final String[] architectureThumbs = files("architecture_m", ".jpg");
    public static final String[] outsideThumbs = files("outside_v", ".jpg");
    public static final String[] seasonThumbs = files("season", ".jpg");

    /**
     * Lower-cases each type's enum name and appends the extension, so a type VIGNETTE_FILTER
     * becomes vignette_filter.png. An empty category gives an empty array.
     */
    public static String[] files(String category, String extension) {
        List<FilterType> types = FilterUtils.getFiltersByCategory(category);
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).name().toLowerCase() + extension;
        }
        return names;
    }
}
