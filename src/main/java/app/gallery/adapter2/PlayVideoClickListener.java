package app.gallery.adapter2;

import android.view.View;

import app.helper.ViewStringHelper;

public class PlayVideoClickListener implements View.OnClickListener {
    public final MediaPreviewAdapter adapter;

    public PlayVideoClickListener(MediaPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Only sends the "play_video" broadcast; whatever receives it has to start playback.
        ViewStringHelper.sendIntentAction("play_video", b.q.a.a_2.a(this.adapter.context));
    }
}
