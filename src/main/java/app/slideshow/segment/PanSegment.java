/*
 * Uses one photo; the constructor takes duration before direction, the reverse of
 * MoveTransitionSegment's order, so swapped arguments still compile.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo that slides across the frame: direction 0, 1 or 2 picks the way it moves.
 */
public class PanSegment implements Slideshow.Segment {
    public final int duration;
    public final int direction;

    public PanSegment(int duration, int direction) {
        this.duration = duration;
        this.direction = direction;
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
