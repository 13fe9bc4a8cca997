/*
 * getDuration and getImageAt walk the segments in order summing each getDuration, while
 * getSegmentImages walks them summing getImageCount. getImageAt recomputes getSegmentImages on
 * every call. The source and the segments list are held as passed in.
 */
package app.slideshow;

import java.util.ArrayList;
import java.util.List;

import app.slideshow.image.ImageList;

/**
 * A slideshow: the photos and the segments that show them one after another. Each segment takes
 * the next photos it needs from the list (a transition takes none and moves between the photo
 * before and the one after it); when the segments want more photos than there are, the list starts
 * over.
 */
public class Slideshow<T> {

    /** A timed part of the slideshow. */
    public interface Segment {
        /** Length in milliseconds. */
        int getDuration();

        /** How many new photos the segment shows. */
        int getImageCount();
    }

    public final ImageList source;
    /**
     * Typed as T, but every element is cast to Segment, so an element that does not implement it
     * throws ClassCastException when the slideshow is measured.
     */
    public final List<T> segments;

    public Slideshow(ImageList source, List<T> segments) {
        this.source = source;
        this.segments = segments;
    }

    /** The whole length in milliseconds. */
    public int getDuration() {
        int duration = 0;
        for (T segment : segments) {
            duration += ((Segment) segment).getDuration();
        }
        return duration;
    }

    /**
     * The photo on screen at the start of each segment, as an index into the source; a segment
     * that takes no photo of its own goes on with the one before it (or opens on the first).
     * -1 when there are no photos.
     */
    public List<Integer> getSegmentImages() {
        List<Integer> images = new ArrayList<>(segments.size());
        int taken = 0;
        for (T segment : segments) {
            int count = ((Segment) segment).getImageCount();
            if (source.size() == 0) {
                images.add(-1);
            } else if (count > 0) {
                images.add(taken % source.size());
            } else {
                // For example, two photos and the segments Intro, Fit, Move, Fit, Ending give 0,
                // 0, 0, 1, 1. A zero-count segment repeats the last photo taken, and one at the
                // very start gets photo 0.
                images.add(taken == 0 ? 0 : (taken - 1) % source.size());
            }
            taken += count;
        }
        return images;
    }

    /** The photo on screen at the given time (ms), as an index into the source, or -1. */
    public int getImageAt(int timeMs) {
        List<Integer> images = getSegmentImages();
        int start = 0;
        for (int i = 0; i < segments.size(); i++) {
            start += ((Segment) segments.get(i)).getDuration();
            // Strict < puts a time exactly on a boundary into the next segment: with durations
            // 1000 and 2000, 1000 gives segment 1. Times past the end give the last segment.
            if (timeMs < start) {
                return images.get(i);
            }
        }
        return images.isEmpty() ? -1 : images.get(images.size() - 1);
    }
}
