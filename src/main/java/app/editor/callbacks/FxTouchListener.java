/*
 * Drag handler for a view inside the effects container. It moves the view horizontally by the
 * finger's offset, clamps it inside the container, records the resulting frame position and
 * updates the selection. The selection is also updated when the touch ends or is cancelled.
 */
package app.editor.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.FxContainer;

import java.util.Objects;

public final class FxTouchListener implements View.OnTouchListener {
    /**
     * X of the last ACTION_DOWN in the touched view's coordinates; each move's offset is measured
     * from it.
     */
    public float lastX;
    public final FxContainer container;

    public FxTouchListener(FxContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                container.updateSelection();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - this.lastX;
                if (offsetX != 0.0F) {
                    // Keep the dragged view between 0 and the right bound of the container
                    float translationX = v.getTranslationX() + offsetX;
                    if (translationX < 0.0F) {
                        translationX = 0.0F;
                    }

                    // For example, maxRight 1000, rightOffset 40 and a 200-wide view cap the
                    // translation at 760.
                    if (translationX + (float)v.getWidth() > this.container.maxRight - this.container.rightOffset) {
                        translationX = this.container.maxRight - this.container.rightOffset - (float)v.getWidth();
                    }

                    v.setTranslationX(translationX);
                    this.container.frameX = translationX + (float)this.container.getLeftFrameBar().getLeft();
                    v.getWidth();
                    Objects.requireNonNull(this.container);
                    this.container.updateSelection();
                    this.container.invalidate();
                }
        }

        // Returning false leaves the event for the view's own handling.
        return false;
    }
}
