/*
 * Shared stateless click listener that ignores every click, for places where a listener object is
 * required.
 */
package app.editor.callbacks;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener NO_OP = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
    }
}
