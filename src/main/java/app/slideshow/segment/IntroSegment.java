/*
 * Takes no photo, so as the first segment it reports photo 0, which the segment after it then
 * takes.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * The opening: the first photo fades in.
 */
public class IntroSegment implements Slideshow.Segment {
    public final int duration;

    public IntroSegment(int duration) {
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
