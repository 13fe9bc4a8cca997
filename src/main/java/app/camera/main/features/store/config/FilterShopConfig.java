/*
 * Carries the shop's data only. The order of groups is the order in which FilterData builds the
 * rows.
 */
package app.camera.main.features.store.config;

import java.util.List;

/** The filter shop's config as assets/FilterShopData.json holds it: the filter groups in order. */
public class FilterShopConfig {
    public List<Group> groups;

    /** One group: its preference key (portrait_b ...), name, category and download size. */
    public static class Group {
        public String group;
        public String name;
        /**
         * The group's category. FilterData copies it unchanged into each FilterItem.
         */
        public String className;
        public String size;
    }
}
