/*
 * Base for shapes drawn over a picture at a given progress. The caller runs prepare before the
 * first draw and layout with the view size, then calls draw with progress from 0 to 1 while the
 * shape is visible.
 */
package app.animation.shape;

import android.graphics.RectF;

import app.graphics.DrawCanvas;

/**
 * A shape drawn over a picture as progress runs from 0 to 1: laid out over the whole view
 * (bounds), shown while visible, drawn through its picture's texture (frame).
 */
public abstract class Shape {
    public int orientation;
    public boolean visible = true;
    public final RectF bounds = new RectF();
    public ShapeFrame frame;

    /** Called before the shape's first draw. */
    public void prepare() {
    }

    /** The view is width by height; the shape fills it. */
    public void layout(int width, int height, int cellWidth, int cellHeight) {
        // The base layout ignores cellWidth and cellHeight.
        bounds.set(0, 0, width, height);
    }

    /** The shape is done: what it runs is stopped. */
    public abstract void activate();

    public abstract void draw(DrawCanvas canvas, float progress);
}
