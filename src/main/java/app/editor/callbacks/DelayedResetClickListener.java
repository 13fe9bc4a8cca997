/*
 * On click, runs the editor reset right away, then after 100 ms, on the window's decor view, makes
 * the menu visible and refreshes the layout.
 */
package app.editor.callbacks;

import android.view.View;
import android.view.Window;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class DelayedResetClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public DelayedResetClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new ResetEditorTask(activity).run();
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // The delayed menu and layout step is skipped if the activity has no window or
                // decor view, but the reset above has already run either way.
                decorView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        activity.setMenuVisibility(View.VISIBLE);
                        activity.refreshLayout();
                    }
                }, 100);
            }
        }
    }
}
