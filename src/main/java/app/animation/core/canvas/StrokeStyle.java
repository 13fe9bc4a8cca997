/*
 * A plain holder of a line's colour and width, set directly.
 */
package app.animation.core.canvas;

/**
 * How a line is drawn: its colour (ARGB) and width in pixels.
 */
public class StrokeStyle {
    public int color;
    public float width;
}
