/*
 * Uses one photo; duration starts at 2000 ms but is a plain field that a caller may overwrite.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo shown still for the default display time.
 */
public class StillSegment implements Slideshow.Segment {
    public int duration = 2000;

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getImageCount() {
        return 1;
    }
}
