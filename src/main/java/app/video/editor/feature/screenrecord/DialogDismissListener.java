/*
 * Click listener that closes the dialog it was built with; the ScreenRecordActivity argument is
 * accepted but not kept.
 */
package app.video.editor.feature.screenrecord;

import android.app.Dialog;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(ScreenRecordActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
