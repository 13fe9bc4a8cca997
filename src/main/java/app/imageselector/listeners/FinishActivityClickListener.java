/*
 * Click handler that closes the image selector. It broadcasts a local "finish_activity" action,
 * finishes this activity, and plays the exit animation.
 */
package app.imageselector.listeners;

import android.view.View;

import app.helper.ViewStringHelper;
import com.gallery.imageselector.ImageSelectorActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FinishActivityClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public FinishActivityClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The broadcast goes out before finish(), so local receivers registered for this action
        // can close along with this screen.
        ViewStringHelper.sendActionIntent("finish_activity", LocalBroadcastManager.getInstance(this.activity));
        this.activity.finish();
        // Passing 0 gives no enter animation; the leaving screen uses activity_out.
        this.activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
