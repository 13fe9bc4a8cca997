/*
 * Uses one photo, and getDuration chooses between the fixed times and the two fields by
 * customDuration.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo shown, then blended into the next. Without customDuration it takes the default 2000 ms
 * show and 1000 ms blend; with it, showDuration and transferDuration.
 */
public class TransferSegment implements Slideshow.Segment {
    public boolean customDuration;
    public int showDuration;
    public int transferDuration;

    @Override
    public int getDuration() {
        // With customDuration set, 1500 and 500 give 2000 ms; without it the two fields are
        // ignored and the result is always 3000.
        return customDuration ? showDuration + transferDuration : 2000 + 1000;
    }

    @Override
    public int getImageCount() {
        return 1;
    }
}
