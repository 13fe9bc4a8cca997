/*
 * Reordering the constants changes their ordinals and so which kind of slideshow each one builds.
 */
package app.slideshow;

/**
 * The kinds of slideshow that generateSlideshow builds, in the order of its ordinal dispatch.
 */
public enum AnimationType {
    PAN, SCALE, TRANSFER, WINDOW, HORIZONTAL, VERTICAL, ZOOM, STILL
}
