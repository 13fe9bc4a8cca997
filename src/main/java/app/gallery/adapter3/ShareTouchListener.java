/*
 * Decides whether a touch on a pager image is consumed, based on adapter.currentPath. For a video
 * path, it broadcasts "dismiss_share_anima" locally and returns true, so the zoom view gets no
 * gesture. For any other path it returns false and lets the view handle the touch.
 */
package app.gallery.adapter3;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class ShareTouchListener implements View.OnTouchListener {
    public final GalleryImageAdapter adapter;

    public ShareTouchListener(GalleryImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs for every event of a gesture (down, each move, up), so one swipe on a video
        // sends several broadcasts.
        if (!MediaUtils.isImageFile(adapter.currentPath) && MediaUtils.isVideoFile(adapter.currentPath)) {
            //如果是视频
            ViewStringHelper.sendActionIntent("dismiss_share_anima", LocalBroadcastManager.getInstance(adapter.context));
            return true;
        }
        return false;
    }
}
