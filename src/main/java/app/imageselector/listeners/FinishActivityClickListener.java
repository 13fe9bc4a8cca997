package app.imageselector.listeners;

import android.view.View;

import app.helper.ViewStringHelper;
import com.gallery.imageselector.ImageSelectorActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FinishActivityClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public FinishActivityClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The finish broadcast is sent before this screen finishes.
        ViewStringHelper.sendIntentAction("finish_activity", b.q.a.a_2.a(this.activity));
        this.activity.finish();
        // No enter animation is used; the screen leaves with activity_out.
        this.activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
