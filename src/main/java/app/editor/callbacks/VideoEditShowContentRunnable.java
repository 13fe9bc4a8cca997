/*
 * Makes the editor's content frame visible when the runnable is run.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.karumi.dexter.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditShowContentRunnable implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditShowContentRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((FrameLayout) activity.findCachedViewById(R.id.content)).setVisibility(View.VISIBLE);
    }
}
