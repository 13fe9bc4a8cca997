package app.editor.callbacks;

import android.content.DialogInterface;

import b.l.b.p;

/**
 * Finishes hosting activity.
 */
public final class ActivityFinishListener implements DialogInterface.OnClickListener {

    /**
     * The activity is finished directly when the click is handled.
     */
    public final p activity;

    public ActivityFinishListener(p activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for any button of the dialog, whatever which is.
        activity.finish();
    }
}
