/*
 * Makes the activity's content frame visible by finding it with findCachedViewById;
 * ShowEffectPanelTask hides the same frame when it shows the effect panels.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.karumi.dexter.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ShowContentTask implements Runnable {
    public final VideoEditActivity activity;

    public ShowContentTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((FrameLayout) activity.findCachedViewById(R.id.content)).setVisibility(View.VISIBLE);
    }
}
