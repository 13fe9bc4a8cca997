/*
 * Crossfades a frame's first sprite with a heavily downscaled copy of the same bitmap. setItems
 * takes the first sprite as the start image and builds the end sprite from it. layout keeps the
 * end sprite's bounds matched to the frame. draw paints the start texture, then the end texture
 * tinted with a value that falls as progress rises.
 */
package app.render.frame;

import android.graphics.Bitmap;

import app.graphics.BitmapTexture;
import app.graphics.DrawCanvas;
import app.animation.shape.Sprite;
import app.util.AppHolder;
import app.util.image.BitmapScaler;

import java.util.List;

public class BitmapFrame extends Frame {

    public Sprite startFrame;
    public Sprite endFrame;
    public float size = 10.f;

    @Override
    public int getType() {
        return 1;
    }

    //===================================================================================
    // Drawing Part
    //===================================================================================

    @Override
    public void draw(DrawCanvas dc, float progress) {
        try {
            if(startFrame != null && endFrame != null && startFrame.texture != null) {
                dc.drawTexture(startFrame.texture, startFrame.rect, bounds);
                // The tint value is 1 - progress, so it is 1 at the start and 0.25 at progress
                // 0.75.
                dc.drawTintedTexture(endFrame.texture, 0 , 1.f - progress, endFrame.rect, bounds);
            }
        } catch (Exception ignored) {

        }
    }

    //===================================================================================
    //  Layout Part
    //===================================================================================
    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        if(endFrame != null) {
            endFrame.setBounds(bounds);
        }
    }

    public void setItems(List<Sprite> array) {
        super.setItems(array);
        // An empty list leaves startFrame as it was, so the end sprite is rebuilt from the earlier
        // image.
        if(array != null && array.size() > 0) {
           startFrame = array.get(0);
        }

        if(startFrame != null) {
            // size is ten density units plus a half; at density 2 it is 20.5, and the scale target
            // below becomes (int)(0.125 * 20.5) = 2.
            size = AppHolder.DensityHelper.INSTANCE.density() * 10 + 0.5f;
            BitmapScaler scaler = new BitmapScaler(startFrame.texture.bitmap, 0.125f);
            Bitmap bitmap = scaler.scale((int)(0.125f * size));
            endFrame = new Sprite();
            endFrame.texture = new BitmapTexture(bitmap);
            if(endFrame.texture != null) endFrame.texture.recyclable = false;
            endFrame.bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            endFrame.setBounds(bounds);
        }
    }

    //===================================================================================
    // Tranform Part
    //===================================================================================

    @Override public void prepare() {
    }
    @Override public void recycle() {
    }
}
