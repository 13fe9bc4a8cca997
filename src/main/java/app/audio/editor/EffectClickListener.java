package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;

/**
 * Cancels the effect panel: it backs up the color panels first, then notifies the listener, each
 * step only when present.
 */
public final class EffectClickListener implements View.OnClickListener {
    public final EffectPanel fragment;

    public EffectClickListener(EffectPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FxColorIndicatorBar indicatorBar = fragment.indicatorBar;
        if (indicatorBar != null) {
            indicatorBar.backupColorPanels();
        }
        EffectPanel.EffectPanelListener listener = fragment.listener;
        if (listener != null) {
            listener.onFxCancel();
        }
    }
}
