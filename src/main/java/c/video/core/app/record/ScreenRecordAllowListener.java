/*
 * Handles the allow button of a screen-record notification tip. It dismisses the dialog, then
 * opens the system notification settings for the app's channel, falling back to the app's details
 * page.
 */
package c.video.core.app.record;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivityByQ;

/**
 * The notification tip's "allow" button: closes the tip and opens the screen-record notification settings.
 */
public class ScreenRecordAllowListener implements View.OnClickListener {
    public final ScreenRecordActivityByQ activity;
    public final Dialog dialog;

    public ScreenRecordAllowListener(ScreenRecordActivityByQ activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Channel settings exist from Android O; earlier versions open the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
            // The package URI is set on both branches.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
