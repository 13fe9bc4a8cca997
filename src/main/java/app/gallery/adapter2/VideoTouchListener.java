package app.gallery.adapter2;

import android.view.MotionEvent;
import android.view.View;

import app.helper.ViewStringHelper;

public class VideoTouchListener implements View.OnTouchListener {
    public final MediaPreviewAdapter adapter;

    public VideoTouchListener(MediaPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reads the adapter's currentPath, which is the path of the most recently bound item, not
        // necessarily the page under the finger. Returning true consumes the touch.
        if (!b.s.a_2.M(this.adapter.currentPath) && b.s.a_2.O(this.adapter.currentPath)) {
            ViewStringHelper.sendIntentAction("dismiss_share_anima", b.q.a.a_2.a(this.adapter.context));
            return true;
        }
        return false;
    }
}
