package app.slideshow.segment.layer;

/**
 * The layer under the photo: the photo itself, blurred, filling the frame.
 */
public class BackgroundLayer extends SegmentLayer {
}
