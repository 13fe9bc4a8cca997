/*
 * Drags a view sideways inside an FxContainer by changing its translation. The translation stays
 * at zero or below, and the view's left edge stays at least minSpacing to the right of the left
 * frame bar. Each move stores the new position in rightBarX, then updates bounds and redraws. Up
 * or cancel only recomputes bounds. Every event returns false, so the view's own touch handling
 * still runs.
 */
package app.editor.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.FxContainer;

public final class FxClampDragListener implements View.OnTouchListener {

    public final FxContainer container;
    /**
     * The pointer x at ACTION_DOWN, in view-local coordinates; it is not updated during moves.
     */
    public float downX;

    public FxClampDragListener(FxContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                container.updateBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                // getX is relative to the view, which moves with its translation, so the
                // difference from downX works as an increment added to the current translation.
                float moveOffset = event.getX() - downX;
                if (moveOffset != 0f) {
                    float x = v.getTranslationX() + moveOffset;
                    // Positive translation is cut to 0, so the view can never move right of its
                    // laid-out position.
                    x = x > 0f ? 0f : x;
                    // Keep the bar from overlapping the left frame bar
                    if (container.getWidth() - v.getWidth() + x < container.leftMargin + container.getLeftFrameBar().getWidth() + container.minSpacing) {
                        // Example: with container width 1000, view width 100, leftMargin 20, frame
                        // bar width 30 and minSpacing 50, the limit is 100. That gives x = -(1000
                        // - 100 - 100) = -800, which puts the view's left edge at 100.
                        x = -(container.getWidth() - (container.leftMargin + container.getLeftFrameBar().getWidth() + container.minSpacing) - v.getWidth());
                    }
                    v.setTranslationX(x);
                    // The view's laid-out left plus its translation gives its current left edge in
                    // container coordinates.
                    container.rightBarX = v.getLeft() + x;
                    container.updateBounds();
                    container.invalidate();
                }
                return false;
            default:
                break;
        }
        return false;
    }
}
