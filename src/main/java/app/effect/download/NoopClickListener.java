package app.effect.download;

import android.view.View;

/**
 * Attached to position 0, which shows the delete icon; clicks there are consumed and do nothing.
 */
public class NoopClickListener implements View.OnClickListener {

    public NoopClickListener(EffectAdapter e) {
    }

    @Override
    public void onClick(View v) {
        // A click on the first (delete) item does nothing
    }
}
