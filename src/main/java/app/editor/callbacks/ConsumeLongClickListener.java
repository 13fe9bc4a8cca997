/*
 * Shared stateless long-click listener that returns true, so every long press counts as handled.
 */
package app.editor.callbacks;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
