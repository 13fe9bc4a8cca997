/*
 * Shared stateless long-click listener, where returning true marks the long press as handled so no
 * click is performed after it.
 */
package app.editor.callbacks;

import android.view.View;

/**
 * Consumes every long click.
 */
public final class ConsumeLongClickListener2 implements View.OnLongClickListener {

    public static final ConsumeLongClickListener2 INSTANCE = new ConsumeLongClickListener2();

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
