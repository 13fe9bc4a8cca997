/*
 * Uses one photo; both factors are kept as given, so 1.0 to 1.2 ends a fifth larger than it began,
 * and equal factors hold still.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo whose scale runs from one factor to another over the segment.
 */
public class ScaleSegment implements Slideshow.Segment {
    public final int duration;
    public final float fromScale;
    public final float toScale;

    public ScaleSegment(int duration, float fromScale, float toScale) {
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
