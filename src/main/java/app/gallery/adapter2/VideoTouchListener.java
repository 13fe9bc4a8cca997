package app.gallery.adapter2;

import android.view.MotionEvent;
import android.view.View;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoTouchListener implements View.OnTouchListener {
    public final MediaPreviewAdapter adapter;

    public VideoTouchListener(MediaPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reads the adapter's currentPath, which the adapter points at the touched page's path
        // before calling this. Returning true consumes the touch.
        if (!MediaUtils.isImageFile(this.adapter.currentPath) && MediaUtils.isVideoFile(this.adapter.currentPath)) {
            ViewStringHelper.sendActionIntent("dismiss_share_anima", LocalBroadcastManager.getInstance(this.adapter.context));
            return true;
        }
        return false;
    }
}
