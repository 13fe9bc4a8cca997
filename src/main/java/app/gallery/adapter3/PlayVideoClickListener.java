/*
 * When a video icon in the image pager is tapped, sends a "play_video" action as a local broadcast
 * through the adapter's context.
 */
package app.gallery.adapter3;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import app.helper.ViewStringHelper;

public class PlayVideoClickListener implements View.OnClickListener {
    public final GalleryImageAdapter adapter;

    public PlayVideoClickListener(GalleryImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ViewStringHelper.sendActionIntent("play_video", LocalBroadcastManager.getInstance(adapter.context));
    }
}
