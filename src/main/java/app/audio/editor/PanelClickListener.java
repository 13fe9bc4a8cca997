package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;

/**
 * Cancels the effect panel: restores the colour panels when an indicator bar exists, then reports
 * the cancel to the listener when one is set.
 */
public final class PanelClickListener implements View.OnClickListener {

    public final FxFragment owner;

    public PanelClickListener(FxFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FxColorIndicatorBar fxColorIndicatorBar = owner.indicatorBar;
        if (fxColorIndicatorBar != null) {
            fxColorIndicatorBar.restoreColorPanels();
        }
        FxFragment.FxListener listener = owner.listener;
        if (listener != null) {
            listener.onFxCancel();
        }
    }
}
