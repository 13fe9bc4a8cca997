/*
 * Cancels a transition edit from the TransitionFragment: a tap turns off transition preview on the
 * panel's player control, then calls onTransitionCancel on the panel's listener. Each step is
 * skipped when its target is null, so a tap before either is set does nothing for that step.
 */
package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class PreviewTransitionClickListener implements View.OnClickListener {
    public final TransitionFragment panel;

    public PreviewTransitionClickListener(TransitionFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        CustomPlayerControlView customPlayerControlView = this.panel.playerControlView;
        if (customPlayerControlView != null) {
            customPlayerControlView.setIsPreviewTransition(false);
        }
        TransitionFragment.OnTransitionFilterEditListener onTransitionFilterEditListener = this.panel.listener;
        if (onTransitionFilterEditListener != null) {
            onTransitionFilterEditListener.onTransitionCancel();
        }
    }
}
