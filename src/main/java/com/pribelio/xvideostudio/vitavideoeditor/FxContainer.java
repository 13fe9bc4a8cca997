/*
 * Holds the bar positions an effect's range is edited with, and draws that range. The size
 * callback puts the right bar at the full width, updateBounds limits the left bar to wherever the
 * right one stands, and every change ends in invalidate, so onDraw shades the cut again from the
 * left bar's right edge to the right bar.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * An effect's range on the FX strip, as its listeners move it: the left frame bar (its first
 * child, dragged by FxTouchListener), the right frame bar (FxClampDragListener) and the effect bar
 * between them (FxDragListener); the strip under it scrolls with FxScrollListener. The selection is
 * the cut between the two frame bars, shaded.
 */
public class FxContainer extends RelativeLayout {
    /** How far right the left frame bar may go, less rightOffset. */
    public float maxRight;
    public float rightOffset;
    /** Where the left frame bar stands, and where the right one does. */
    public float frameX;
    public float rightBarX;
    public float fxBarWidth;
    /** The left frame bar's margin and the least room between the two frame bars. */
    public float leftMargin;
    public float minSpacing;
    /**
     * Translucent white, laid over the cut.
     */
    public final Paint selectionPaint = new Paint();

    public FxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it the shading would
        // never appear.
        setWillNotDraw(false);
        selectionPaint.setColor(0x40FFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size puts the right bar, and the left bar's limit, at the right edge.
        maxRight = w;
        rightBarX = w;
    }

    public View _$_findCachedViewById(int id) {
        // Its own id returns itself; any other id is looked up among its children.
        return id == getId() ? this : findViewById(id);
    }

    public View getLeftFrameBar() {
        return getChildAt(0);
    }

    /** The cut between the frame bars: from the left bar's right edge to the right bar. */
    public float getCutLeftX() {
        // Example: frameX 40 and a bar 24 px wide put the cut's left edge at 64.
        return frameX + getLeftFrameBar().getWidth();
    }

    public float getCutRightX() {
        return rightBarX;
    }

    /** The right frame bar moved: the left one may go up to it. */
    public void updateBounds() {
        // The left bar's limit follows the right bar, so the two bars cannot pass each other.
        maxRight = rightBarX;
        updateSelection();
    }

    /** The effect bar moved; once it is let go the selection is drawn again. */
    public void onFxMoved(boolean released) {
        if (released) {
            updateSelection();
        }
    }

    public void updateSelection() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is shaded before the left bar exists, since the left edge needs its width.
        if (getChildCount() > 0) {
            canvas.drawRect(getCutLeftX(), 0, getCutRightX(), getHeight(), selectionPaint);
        }
    }
}
