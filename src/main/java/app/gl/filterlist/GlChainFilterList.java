/*
 * Turns each transition item's time range into a clamped progress from 0 to 1, and points its
 * filter at the list's snapshot of the earlier clip.
 */
package app.gl.filterlist;

/**
 * The transitions between clips. Each runs over its range, from the snapshot of the clip before
 * (snapshotFbo) to the frame now playing, its progress going from 0 to 1.
 */
public class GlChainFilterList extends BaseFilterList {

    @Override
    public void prepare(FilterItem item, long time) {
        super.prepare(item, time);
        // The filter samples this buffer as its from-image, so the buffer has to hold the earlier
        // clip's last frame by the time it draws.
        item.filter.frameBuffer = snapshotFbo;
        item.filter.transitionTime = item.startTime;
        // At least 1 ms, so a zero-length range never divides by zero. For 1000–1500 at time 1250,
        // progress is 250/500 = 0.5; it clamps to 0 before the start and to 1 after the end.
        long length = Math.max(1L, item.endTime - item.startTime);
        item.filter.setProgress(Math.min(1f, Math.max(0f, (float) (time - item.startTime) / length)));
    }
}
