/*
 * Uses one photo; the seven-number constructor stores everything as given, and the six-number one
 * works out moveX and moveY for it.
 */
package app.slideshow.segment;

import app.slideshow.Slideshow;

/**
 * One photo seen through a window whose edge runs from (x1, y1) to (x2, y2) in frame coordinates
 * (-1 to 1) and moves by (moveX, moveY) over the segment; the five-number form moves the edge
 * across itself (a vertical edge along x, a horizontal one along y). offset is where in the
 * segment the move starts, as a share of its time.
 */
public class WindowSegment implements Slideshow.Segment {
    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;
    public final float moveX;
    public final float moveY;
    public final int duration;
    /**
     * At 0.5 the move starts halfway, for example 1000 ms into a 2000 ms segment; not final, so it
     * can be set after construction.
     */
    public float offset = 0.5f;

    public WindowSegment(float x1, float y1, float x2, float y2, float moveX, float moveY, int duration) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.moveX = moveX;
        this.moveY = moveY;
        this.duration = duration;
    }

    public WindowSegment(float x1, float y1, float x2, float y2, float move, int duration) {
        // Exact float equality decides. A vertical edge (x1 == x2) moves along x only, and any
        // other edge, horizontal or slanted, along y only; (0, -1, 0, 1, 0.4) gives moveX 0.4 and
        // moveY 0.
        this(x1, y1, x2, y2, x1 == x2 ? move : 0.0f, x1 == x2 ? 0.0f : move, duration);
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
