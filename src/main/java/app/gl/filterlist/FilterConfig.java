/*
 * Carries one export job as a serializable value: a name and path plus six lists of timed items
 * that are filled independently. The editor fills the lists, and the whole object crosses to the
 * export screen through Java serialization.
 */
package app.gl.filterlist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the editor hands the export screen (as its videoProcessConfig extra): a name, a path and
 * six lists of timed items, each span of the timeline that an effect, filter, sound or text covers.
 */
public class FilterConfig implements Serializable {
    public String name;
    public String path;
    /**
     * The lists start empty rather than null, so readers can loop over any of them without a
     * check. Nothing here fixes which kind of item goes in which list.
     */
    public ArrayList<Item> items1 = new ArrayList<>();
    public ArrayList<Item> items2 = new ArrayList<>();
    public ArrayList<Item> items3 = new ArrayList<>();
    public ArrayList<Item> items4 = new ArrayList<>();
    public ArrayList<Item> items5 = new ArrayList<>();
    public ArrayList<Item> items6 = new ArrayList<>();

    public FilterConfig(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** One timed item, from startTime to endTime on the timeline (ms), on clip clipIndex. */
    public static class Item implements Serializable {
        public long startTime;
        public long endTime;
        public int clipIndex;
        public float level;
        /** The effect the item puts on (EffectType.createFilter) and its strength. */
        public app.filter.shader.EffectType effectId;
        public float intensity;
        /** An FX or art effect's name, which the export makes the panel's filter from (createEffectFilter). */
        public String filterName;
    }
}
