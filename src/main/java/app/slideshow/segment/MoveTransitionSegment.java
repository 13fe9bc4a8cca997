/*
 * Takes no photo, so getSegmentImages reports the outgoing photo for its whole span while the next
 * segment counts the incoming one; direction is stored unchecked.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * The next photo pushes the one before it out of the frame: direction 0 sideways, 1 upwards.
 */
public class MoveTransitionSegment implements Slideshow.Segment {
    public final int direction;
    public final int duration;

    public MoveTransitionSegment(int direction, int duration) {
        this.direction = direction;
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
