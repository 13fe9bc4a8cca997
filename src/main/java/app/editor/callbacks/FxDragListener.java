/*
 * Drags an fx bar sideways by translation, keeping it inside the container's cut range. On each
 * move it calls onFxMoved(false), and on up or cancel it calls onFxMoved(true). It returns true
 * for every event, so this listener takes the whole gesture.
 */
package app.editor.callbacks;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.FxContainer;

public final class FxDragListener implements View.OnTouchListener {

    public final FxContainer container;
    public float downX;

    public FxDragListener(FxContainer container) {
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
                container.onFxMoved(true);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("ssssssssssssss", "      ");
                // Because getX is measured against the moving view, the difference from downX is
                // added to the current translation as an increment.
                float moveOffset = event.getX() - downX;
                if (moveOffset != 0f) {
                    float x = v.getTranslationX() + moveOffset;
                    // The bar's right edge, fxBarWidth + x, may not pass getCutRightX.
                    if (container.fxBarWidth + x > container.getCutRightX()) {
                        x = container.getCutRightX() - container.fxBarWidth;
                    }
                    // The left clamp runs after the right one, so if the cut range is narrower
                    // than fxBarWidth, the bar ends up at getCutLeftX. Example: with cutLeft 100,
                    // cutRight 400 and width 100, x is kept within [100, 300], so 350 becomes 300
                    // and 50 becomes 100.
                    if (x < container.getCutLeftX()) {
                        x = container.getCutLeftX();
                    }
                    v.setTranslationX(x);
                    container.onFxMoved(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

}
