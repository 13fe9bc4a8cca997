package app.editor.callbacks;

import android.view.View;

/** Long-click handler that always returns true (consume). */
public final class ConsumeLongClick implements View.OnLongClickListener {
    /**
     * Shared instance; the listener has no state.
     */
    public static final ConsumeLongClick instance = new ConsumeLongClick();

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press so no click or context menu follows it.
        return true;
    }
}
