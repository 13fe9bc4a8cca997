/*
 * Posted task that makes the editor's content frame visible, finding it through the editor's view
 * cache by the content id from the imported R class.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.karumi.dexter.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ShowContentRunnable implements Runnable {
    public final VideoEditActivity activity;

    public ShowContentRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((FrameLayout)activity.findCachedViewById(R.id.content)).setVisibility(View.VISIBLE);
    }
}
