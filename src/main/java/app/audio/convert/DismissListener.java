/*
 * Closes the given dialog when its view is clicked.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
public class DismissListener implements View.OnClickListener{
    public final Dialog dialog;
    public DismissListener(MusicConvertFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
