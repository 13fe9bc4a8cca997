/*
 * Shares ScaleSegment's shape of one photo, a duration and two factors, all final, so they cannot
 * change once the segment is built.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo, fitted to the frame, zooming in from one factor to another.
 */
public class ZoomSegment implements Slideshow.Segment {
    public final int duration;
    public final float fromScale;
    public final float toScale;

    public ZoomSegment(int duration, float fromScale, float toScale) {
        this.duration = duration;
        this.fromScale = fromScale;
        this.toScale = toScale;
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
