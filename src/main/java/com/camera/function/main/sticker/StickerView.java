/*
 * Keeps the placed stickers in an insertion-ordered map keyed by an increasing id, and draws each
 * one's bitmap through its own matrix. addSticker sizes and centres a new sticker from the view's
 * size, and defers itself until layout. hide only takes the view out of layout and keeps the
 * stickers, while close empties the map.
 */
package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.camera.sticker.StickerDrawer;

import java.util.LinkedHashMap;

/**
 * The stickers placed over the camera preview, each held by a StickerDrawer in the bank in the
 * order they were added, and drawn with its own matrix.
 */
public class StickerView extends View {

    public final LinkedHashMap<Integer, StickerDrawer> bank = new LinkedHashMap<>();
    /**
     * Next key for the bank; it only grows, so ids are not reused after close.
     */
    public int nextId;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerDrawer> getBank() {
        return bank;
    }

    /**
     * Places the bitmap in the middle of the view at a third of its width.
     */
    public void addSticker(Bitmap bitmap) {
        // a view just made visible is sized once it is laid out
        if (!isLaidOut()) {
            post(() -> addSticker(bitmap));
            return;
        }
        StickerDrawer drawer = new StickerDrawer(getContext());
        // Max with 1 keeps the width positive if the view measures zero. Example: a 900-wide view
        // gives a 300 width, and a 600x400 bitmap then scales by 0.5 to 300x200.
        float width = Math.max(getWidth(), 1) / 3.0f;
        float scale = width / bitmap.getWidth();
        float height = bitmap.getHeight() * scale;
        // Centres the box: in a 900x1200 view, the 300x200 box starts at (300, 500).
        float left = (getWidth() - width) / 2.0f;
        float top = (getHeight() - height) / 2.0f;
        drawer.bitmap = bitmap;
        drawer.initialWidth = width;
        drawer.contentRect = new RectF(left, top, left + width, top + height);
        drawer.boundsRect = new RectF(drawer.contentRect);
        drawer.matrix = new Matrix();
        // Scale before translate, so the bitmap is scaled at the origin and then moved to the
        // box's corner, matching contentRect.
        drawer.matrix.postScale(scale, scale);
        drawer.matrix.postTranslate(left, top);
        drawer.visible = true;
        bank.put(nextId++, drawer);
        invalidate();
    }

    /** Hides the stickers; they stay in the bank. */
    public void hide() {
        setVisibility(View.GONE);
    }

    /** Removes every sticker. */
    public void close() {
        bank.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerDrawer drawer : bank.values()) {
            // Recycled bitmaps are skipped, since drawing one throws.
            if (drawer.bitmap != null && !drawer.bitmap.isRecycled()) {
                canvas.drawBitmap(drawer.bitmap, drawer.matrix, null);
            }
        }
    }
}
