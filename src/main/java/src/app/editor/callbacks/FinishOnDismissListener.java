package app.editor.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import b.l.b.m;

/**
 * Finishes activity hosting the fragment.
 */
public final class FinishOnDismissListener implements DialogInterface.OnClickListener {

    /**
     * Fragment whose activity is looked up only at click time.
     */
    public final m fragment;

    public FinishOnDismissListener(m fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This may return null when the fragment has no activity; then the click does nothing.
        Activity activity = fragment.D();
        if (activity != null) {
            activity.finish();
        }
    }
}
