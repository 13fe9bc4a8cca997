/*
 * Base type for the animated frames. It keeps the sprite list a frame draws from, the bounds
 * rectangle each subclass positions against, and a one-element tile array rebuilt on each layout.
 * Subclasses supply draw, prepare and recycle.
 */
package app.render.frame;

import android.graphics.RectF;

import app.graphics.DrawCanvas;
import app.animation.shape.Sprite;

import java.util.ArrayList;
import java.util.List;

// for biding bitmaps.. and text
public abstract class Frame {
    public Tile[] tiles;
    public List<Sprite> items = new ArrayList<>();

    // retangle for frame
    // need for scaling references
    public RectF bounds = new RectF();

    public abstract int getType();

    //===================================================================================
    // Drawing Part
    //===================================================================================

    public abstract void draw(DrawCanvas canvas, float progress);

    //===================================================================================
    //  Layout Part
    //===================================================================================

    public void layout(int left, int top, int right, int bottom) {
        // Each shown subclass calls this first, since its own layout code reads the updated
        // bounds.
        bounds.set(left, top, right, bottom);

        Tile tile = new Tile();
        // the copy of the bounds is not kept
        new RectF(bounds);
        tiles = new Tile[] { tile };
    }

    public void setItems(List<Sprite> array) {
        // Clearing first makes the call replace the list rather than append; a null list makes
        // addAll throw after the clear.
        items.clear();
        items.addAll(array);
    }

    //===================================================================================
    // Tranform Part
    //===================================================================================

    public abstract void prepare();
    public abstract void recycle();
}
