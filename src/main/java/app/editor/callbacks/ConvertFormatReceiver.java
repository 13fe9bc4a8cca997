/*
 * Broadcast receiver held by the main screen. On a "goto_convert_video_format" action it opens the
 * list of videos that cannot be edited and slides that screen in.
 */
package app.editor.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.UnableEditVideoListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ConvertFormatReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public ConvertFormatReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // A null intent, a null action or any other action is ignored.
            if (action != null && Intrinsics.areEqual(action, "goto_convert_video_format")) {
                Intent convertIntent = new Intent(activity, UnableEditVideoListActivity.class);
                convertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Nothing starts when no activity resolves the intent, which would otherwise make
                // startActivity throw ActivityNotFoundException.
                if (activity.getPackageManager().resolveActivity(convertIntent, 0) != null) {
                    activity.startActivity(convertIntent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        }
    }
}
