/*
 * Dialog listener that finishes the given activity, whichever button was pressed.
 */
package app.display;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishActivityListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
