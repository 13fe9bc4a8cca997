/*
 * Click handler that only dismisses the dialog passed to its constructor, leaving all fragment
 * state untouched.
 */
package app.audio.v4;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
  public final Dialog dialog;

  public DismissDialogClickListener(MusicCompressFragment fragment, Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
