/*
 * Applies the activity_in enter animation, with no exit animation, to MainActivity's pending
 * transition.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class MainTransitionTask implements Runnable {

    public final MainActivity activity;

    public MainTransitionTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // overridePendingTransition only affects a transition just requested by startActivity or
        // finish, so this task must run right after one.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
