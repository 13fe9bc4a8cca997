/*
 * A plain holder of an EffectType and its start and end in ms; nothing checks that startTime is at
 * or below endTime.
 */
package app.gl.filterlist;

import app.filter.shader.EffectType;

/** What the editor keeps of a filter it applied: its type and its range in ms. */
public class FilterRecord {
    public EffectType type;
    public long startTime;
    public long endTime;

    public FilterRecord(EffectType type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
