/*
 * The same eight category strings, in the same order, that FilterAssets passes to FilterUtils.
 */
package app.filter;

/**
 * The downloadable filter categories, named as their preference keys and folders are.
 */
public enum FilterGroup {
    portrait_b, portrait_m, seaside_a, foodie_a, stilllife_c, architecture_m, outside_v, season
}
