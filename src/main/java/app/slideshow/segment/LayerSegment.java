/*
 * Uses one photo; the layers array is kept as passed, not copied, so changes the caller makes to
 * it show through.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;
import app.slideshow.segment.layer.SegmentLayer;

/**
 * One photo drawn over the given layers.
 */
public class LayerSegment implements Slideshow.Segment {
    public final SegmentLayer[] layers;
    public final int duration;

    public LayerSegment(SegmentLayer[] layers, int duration) {
        this.layers = layers;
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getImageCount() {
        return 1;
    }
}
