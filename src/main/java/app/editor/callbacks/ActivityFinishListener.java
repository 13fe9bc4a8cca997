/*
 * Dialog button callback that ends the stored activity, whichever button was pressed, since the
 * button index is never read.
 */
package app.editor.callbacks;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

/**
 * Finishes hosting activity.
 */
public final class ActivityFinishListener implements DialogInterface.OnClickListener {

    public final FragmentActivity activity;

    public ActivityFinishListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // finish() only asks the system to close the activity, and its lifecycle callbacks still
        // run afterwards.
        activity.finish();
    }
}
