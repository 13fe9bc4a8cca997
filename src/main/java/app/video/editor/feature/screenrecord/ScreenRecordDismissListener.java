/*
 * Closes the given dialog on click for ScreenRecordActivityByQ screens; only the dialog is stored
 * and the activity argument is dropped.
 */
package app.video.editor.feature.screenrecord;

import android.app.Dialog;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivityByQ;

public class ScreenRecordDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ScreenRecordDismissListener(ScreenRecordActivityByQ activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
