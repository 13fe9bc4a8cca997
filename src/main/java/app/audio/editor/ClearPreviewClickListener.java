/*
 * When clicked, takes the owning fragment's player control out of transition preview, then tells
 * its listener the transition is confirmed. Either step is skipped while its target is null.
 */
package app.audio.editor;

import android.view.View;

public final class ClearPreviewClickListener implements View.OnClickListener {
    public final TransitionFragment owner;

    public ClearPreviewClickListener(TransitionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.playerControlView != null) {
            owner.playerControlView.setIsPreviewTransition(false);
        }

        if (owner.listener != null) {
            owner.listener.onTransitionConfirm();
        }
    }
}
