/*
 * A click builds a view intent for the store page from the hosting activity's package name and
 * hands it to the system. The dialog is then dismissed whether or not that worked.
 */
package app.camera.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The rate dialog's button: opens the app's store page and closes the dialog.
 */
public class RateDialogClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final Dialog dialog;

    public RateDialogClickListener(SettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any failure, such as no app on the device handling the store link, is swallowed so that
        // the dismiss below still runs.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.getActivity().startActivity(intent);
        } catch (Exception ignored) {
        }
        dialog.dismiss();
    }
}
