package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;

/**
 * Confirms the effect panel: it backs up the color panels first, then notifies the listener, each
 * step only when present.
 */
public final class EffectClickListener implements View.OnClickListener {
    public final FxFragment fragment;

    public EffectClickListener(FxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FxColorIndicatorBar indicatorBar = fragment.indicatorBar;
        if (indicatorBar != null) {
            indicatorBar.backupColorPanels();
        }
        FxFragment.FxListener listener = fragment.listener;
        if (listener != null) {
            listener.onFxConfirm();
        }
    }
}
