/*
 * Uses one photo for the given number of ms.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo fitted whole into the frame, the rest filled with the background colour.
 */
public class FitSegment implements Slideshow.Segment {
    public final int duration;
    /**
     * Opaque black in ARGB, with alpha 0xFF and colour zero; not final, so it can be changed after
     * construction.
     */
    public int backgroundColor = 0xFF000000;

    public FitSegment(int duration) {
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
