/*
 * Picks at most one effect per frame, the first item whose inclusive range covers the time, and
 * gives its filter the time elapsed since the item's start.
 */
package app.gl.filterlist;

import java.util.List;
import java.util.Vector;

/**
 * FX and art effects on time ranges: where ranges overlap, only the newest effect (the first in
 * the list) draws.
 */
public class GlTimedFilterList extends BaseFilterList {

    @Override
    public List<FilterItem> activeFilters(long time) {
        List<FilterItem> active = new Vector<>();
        // Iterates under the list's monitor, so code that also synchronizes on filters can't
        // change it mid-loop. When no item covers the time, the list comes back empty.
        synchronized (filters) {
            for (FilterItem item : filters) {
                if (item.covers(time)) {
                    active.add(item);
                    break;
                }
            }
        }
        return active;
    }

    @Override
    public void prepare(FilterItem item, long time) {
        super.prepare(item, time);
        // Relative time: an item spanning 2000–5000 ms, asked at 3500, gets 1500.
        item.filter.setTime(time - item.startTime);
    }
}
