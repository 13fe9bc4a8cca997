/*
 * Handles a tap on the home-screen draft item. The item first scales down to 0.9 and back over 500
 * ms. When the animation ends, the draft editor opens unless an action was recorded within the
 * last second. The check uses MainActivity.lastActionTimeMillis, the same field as the draft-more
 * listener, so a tap on either one blocks the other for one second.
 */
package app.editor.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.Objects;

public final class DraftItemClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DraftItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Both axes pulse 1.0 to 0.9 to 1.0, played together by the set below.
        ObjectAnimator x = ObjectAnimator.ofFloat((RelativeLayout) activity.findCachedView(R.id.draft_item), "scaleX", new float[]{1.0F, 0.9F, 1.0F});
        ObjectAnimator y = ObjectAnimator.ofFloat((RelativeLayout) activity.findCachedView(R.id.draft_item), "scaleY", new float[]{1.0F, 0.9F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(x).with(y);
        animatorSet.start();
        // The listener is added right after start; it still fires because the animation cannot end
        // within the same UI-thread call.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The check runs at animation end, not at the tap. For example, a first tap ending
                // at t+500 records t+500, and a second tap 300 ms later ends at t+800, only 300 ms
                // after that, so it is ignored.
                if (System.currentTimeMillis() - activity.lastActionTimeMillis > 1000) {
                    MobclickAgent.onEvent(activity, "homepage_click_draft_item");
                    Intent intent = new Intent(activity, VideoEditActivity.class);
                    intent.putExtra("video_source", "draft");
                    Objects.requireNonNull(activity);
                    // draftIndex is passed as an explicit null String, and editMode as -1.
                    intent.putExtra("draftIndex", (String) null);
                    intent.putExtra("editMode", -1);
                    // Request code 1004 identifies this launch in MainActivity's result handling.
                    activity.startActivityForResult(intent, 1004);
                    activity.overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                    // The time is recorded only after a launch, so ignored taps do not extend the
                    // one-second block.
                    activity.lastActionTimeMillis = System.currentTimeMillis();
                }
            }
        });
    }
}
