/*
 * Click handler that passes a click to the background fragment's listener as onDismiss; when the
 * listener is null, the click does nothing.
 */
package app.audio.editor;

import android.view.View;

public final class CallbackClickListener implements View.OnClickListener {

    public final BackgroundFragment fragment;

    public CallbackClickListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        if (this.fragment.listener != null) {
            BackgroundFragment.BackgroundEditListener listener = this.fragment.listener;

            listener.onDismiss();
        }

    }
}
