/*
 * Handles messages for the editor's player on this handler's looper.
 */
package app.editor.callbacks;

import android.os.Handler;
import android.os.Message;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;

public final class PlayerHandler extends Handler {
    public final VideoEditActivity activity;

    public PlayerHandler(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A what of 1 pauses the player view; 2 only checks the activity for null, and any other
        // value does nothing.
        if (msg.what == 1) {
            ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).pausePlayback();
        }
        if (msg.what == 2) {
            Objects.requireNonNull(activity);
        }
    }
}
