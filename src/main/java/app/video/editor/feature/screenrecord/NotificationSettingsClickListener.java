/*
 * Click handler that closes a dialog and opens the system screen with this app's notification
 * settings, falling back to the app details screen.
 */
package app.video.editor.feature.screenrecord;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

public class NotificationSettingsClickListener implements View.OnClickListener {
    public final ScreenRecordActivity activity;
    public final Dialog dialog;

    public NotificationSettingsClickListener(ScreenRecordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the intent is built, so the dialog closes even when no settings screen
        // opens.
        dialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The per-app notification settings action exists from Android 8.0 (API 26); older
            // versions go to the app details page, and the extra names the channel
            // "video_screen_record".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
            // The package URI is set on both paths.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting the first screen throws, for example with ActivityNotFoundException, the
            // app details screen is opened instead.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
