package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;

/**
 * On confirm it backs up the indicator bar's colour panels and then tells the listener to confirm;
 * both steps are skipped if null.
 */
public final class FxBarSecondClickListener implements View.OnClickListener {

    public final ArtFxFragment fragment;

    public FxBarSecondClickListener(ArtFxFragment artFxFragment) {
        this.fragment = artFxFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArtFxFragment artFxFragment = this.fragment;
        FxColorIndicatorBar fxColorIndicatorBar = artFxFragment.indicatorBar;
        if (fxColorIndicatorBar != null) {
            fxColorIndicatorBar.backupColorPanels();
        }
        ArtFxFragment.OnTouchListener onTouchListener = artFxFragment.listener;
        if (onTouchListener != null) {
            onTouchListener.onConfirm();
        }
    }
}
