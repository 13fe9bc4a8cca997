/*
 * Takes no photo of its own, so getSegmentImages reports the last photo shown before it as this
 * segment's photo.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * The close: the last photo fades out.
 */
public class EndingSegment implements Slideshow.Segment {
    public final int duration;

    public EndingSegment(int duration) {
        this.duration = duration;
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
