/*
 * Holds a picture's texture and the crop of it to draw. setBounds works out the crop from the
 * texture size held in bounds and the target frame's size.
 */
package app.animation.shape;

import android.graphics.Rect;
import android.graphics.RectF;

import app.graphics.BitmapTexture;
import app.util.common.DisplayUtilKt;

/**
 * A picture a frame draws: its texture, the texture's size (bounds) and the part of it shown
 * (rect).
 */
public class Sprite {
    public BitmapTexture texture;
    public final Rect bounds = new Rect();
    public final RectF rect = new RectF();

    /** Shows the centre of the picture with the shape of the frame it fills. */
    public void setBounds(RectF frame) {
        // bounds must hold the texture's size before this call, since only its width and height
        // are passed.
        rect.set(DisplayUtilKt.getCropRect(null, bounds.width(), bounds.height(), frame.width(), frame.height()));
    }
}
