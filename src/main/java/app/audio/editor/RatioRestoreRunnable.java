/*
 * Restores the saved ratio settings from AppConfig by clicking the matching views of the ratio
 * fragment, first for the ratio type and then for the ratio value. Those clicks run the fragment's
 * own handlers, so restoring follows the same path as a user's choice.
 */
package app.audio.editor;

import android.widget.RelativeLayout;
import android.widget.ImageView;

import app.editor.task.AppConfig;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class RatioRestoreRunnable implements Runnable {

    public final RatioFragment fragment;

    public RatioRestoreRunnable(RatioFragment ratioFragment) {
        this.fragment = ratioFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any exception thrown by a lookup, cast or click is swallowed, so a restore that fails
        // partway stops without notice.
        try {
            int ratioType = AppConfig.ratioType;
            // A ratio type other than 0 or 1 clicks neither view, but the ratio value below is
            // still applied.
            if (ratioType == 1) {
                ((ImageView) this.fragment.findCachedView(R.id.ratio_have_item)).performClick();
            } else if (ratioType == 0) {
                ((ImageView) this.fragment.findCachedView(R.id.ratio_no_item)).performClick();
            }
            // The value is matched by exact float equality, so a stored ratio equal to none of the
            // four constants clicks nothing.
            float ratio = AppConfig.ratio;
            if (ratio == 1.0f) {
                ((RelativeLayout) this.fragment.findCachedView(R.id.fl_1_1)).performClick();
            } else if (ratio == 0.8f) {
                ((RelativeLayout) this.fragment.findCachedView(R.id.fl_4_5)).performClick();
            } else if (ratio == 1.7777778f) {
                ((RelativeLayout) this.fragment.findCachedView(R.id.fl_16_9)).performClick();
            } else if (ratio == 0.5625f) {
                ((RelativeLayout) this.fragment.findCachedView(R.id.fl_9_16)).performClick();
            }
        } catch (Exception ignored) {
        }
    }
}
