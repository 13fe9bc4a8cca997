/*
 * Receiver that ignores every broadcast it gets; the editor passed to its constructor is not kept.
 */
package app.editor.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class EmptyBroadcastReceiver extends BroadcastReceiver {

    public EmptyBroadcastReceiver(VideoEditActivity activity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
