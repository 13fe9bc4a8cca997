package app.slideshow.segment.layer;

/**
 * Something a LayerSegment draws with its photo.
 */
public abstract class SegmentLayer {
}
