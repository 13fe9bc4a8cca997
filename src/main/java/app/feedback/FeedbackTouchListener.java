/*
 * On any touch of the watched view, marks every message in the activity's list as read and
 * refreshes the adapter, which drops the unread styling of server rows. Returning false leaves the
 * touch unconsumed, so it still reaches the view's other handling.
 */
package app.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.feedback.FeedBackMoreActivity;

public class FeedbackTouchListener implements View.OnTouchListener {
    public final FeedBackMoreActivity activity;

    public FeedbackTouchListener(FeedBackMoreActivity paramFeedBackMoreActivity) {
        this.activity = paramFeedBackMoreActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        for (int i = 0; i < activity.messageList.size() ; i ++) {
            activity.messageList.get(i).read = true;
        }
        activity.adapter.notifyDataSetChanged();
        String readFile = FeedBackMoreActivity.dataDir;
        return false;
    }
}
