/*
 * Broadcasts the local "play_video" action when the video icon on a preview page is tapped.
 */
package app.gallery.adapter2;

import android.view.View;

import app.helper.ViewStringHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlayVideoClickListener implements View.OnClickListener {
    public final MediaPreviewAdapter adapter;

    public PlayVideoClickListener(MediaPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ViewStringHelper.sendActionIntent("play_video", LocalBroadcastManager.getInstance(this.adapter.context));
    }
}
