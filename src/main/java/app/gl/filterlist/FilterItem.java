/*
 * Pairs a ready GlFilter with the span in ms it is drawn over; the filter lists test each item
 * with covers().
 */
package app.gl.filterlist;

import app.filter.shader.GlFilter;

/** A filter and the part of the joined clips it applies to, from startTime to endTime in ms. */
public class FilterItem {
    public long startTime;
    public long endTime;
    public GlFilter filter;

    public FilterItem(long startTime, long endTime, GlFilter filter) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.filter = filter;
    }

    /** Whether the filter draws at this time of the joined clips; both ends are inside. */
    public boolean covers(long time) {
        // Inclusive at both ends: an item from 0 to 1000 covers 1000, so two items that meet at
        // 1000 both cover that instant.
        return time >= startTime && time <= endTime;
    }
}
