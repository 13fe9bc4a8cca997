package app.gallery.listener;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

import core.extras.app.store.StoreLauncher;

/**
 * The rate dialog's button: opens this app's store page, remembers that the user went there, and
 * closes the dialog.
 */
public class RateDialogClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;
    public final Dialog dialog;

    public RateDialogClickListener(ShowProductionImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StoreLauncher.launchRating(activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("had_goto_google_play_rate", true).apply();
        dialog.dismiss();
    }
}
