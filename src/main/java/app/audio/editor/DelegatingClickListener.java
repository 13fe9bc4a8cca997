/*
 * Forwards a click to the ratio fragment's edit listener, passing the fragment's current ratio
 * text and value. Nothing happens when no listener is set.
 */
package app.audio.editor;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {

    public final RatioFragment fragment;

    public DelegatingClickListener(RatioFragment ratioFragment) {
        this.fragment = ratioFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RatioFragment ratioFragment = this.fragment;
        // The listener is read at click time, not when this object is built, so a listener set
        // later still gets the event.
        RatioFragment.OnRatioEditListener onRatioEditListener = ratioFragment.getListener();
        if (onRatioEditListener != null) {
            // The confirm button commits the chosen ratio.
            onRatioEditListener.onRatioChanged(ratioFragment.getRatioText(), ratioFragment.getRatioValue());
        }
    }
}
