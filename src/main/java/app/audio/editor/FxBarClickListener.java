package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;

/**
 * On cancel it restores the indicator bar's colour panels and then tells the listener to cancel;
 * both steps are skipped if null.
 */
public final class FxBarClickListener implements View.OnClickListener {

    public final ArtFxFragment fragment;

    public FxBarClickListener(ArtFxFragment artFxFragment) {
        this.fragment = artFxFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArtFxFragment artFxFragment = this.fragment;
        FxColorIndicatorBar fxColorIndicatorBar = artFxFragment.indicatorBar;
        if (fxColorIndicatorBar != null) {
            fxColorIndicatorBar.restoreColorPanels();
        }
        ArtFxFragment.OnTouchListener onTouchListener = artFxFragment.listener;
        if (onTouchListener != null) {
            onTouchListener.onCancel();
        }
    }
}
