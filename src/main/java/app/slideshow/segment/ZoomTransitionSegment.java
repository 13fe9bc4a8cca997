/*
 * Takes no photo of its own, so getSegmentImages reports the outgoing photo for it and the next
 * segment counts the incoming one; all four factors are final and stored unchecked.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * The change from one zooming photo to the next: the outgoing one goes on zooming from outFrom to
 * outTo while the incoming one starts from inFrom to inTo.
 */
public class ZoomTransitionSegment implements Slideshow.Segment {
    public final int duration;
    public final float outFrom;
    public final float outTo;
    public final float inFrom;
    public final float inTo;

    public ZoomTransitionSegment(int duration, float outFrom, float outTo, float inFrom, float inTo) {
        this.duration = duration;
        this.outFrom = outFrom;
        this.outTo = outTo;
        this.inFrom = inFrom;
        this.inTo = inTo;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getImageCount() {
        return 0;
    }
}
