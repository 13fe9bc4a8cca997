/*
 * Dialog button callback that finishes whichever activity currently hosts the stored fragment,
 * whichever button was pressed.
 */
package app.editor.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Finishes activity hosting the fragment.
 */
public final class FinishOnDismissListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;

    public FinishOnDismissListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        // A fragment that is not attached to an activity returns null, and then nothing is
        // finished.
        if (activity != null) {
            activity.finish();
        }
    }
}
