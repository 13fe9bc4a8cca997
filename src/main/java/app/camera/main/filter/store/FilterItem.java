/*
 * Holds one row's data. Both flags are public and mutable; downloaded comes from the constructor
 * and downloading starts false.
 */
package app.camera.main.filter.store;

/** One filter group of the filter shop, with its download state. */
public class FilterItem {
    public String group;
    public String name;
    public String className;
    public String size;
    public boolean downloaded;
    public boolean downloading;

    public FilterItem(String group, boolean downloaded) {
        this.group = group;
        this.downloaded = downloaded;
    }
}
