/*
 * Dialog click listener whose onClick does nothing.
 */
package app.display;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
