/*
 * Handles a tap on a loop-animation item. The tapped effect becomes the adapter's only selected
 * effect, and the fragment's controls switch from the anim duration bar to the cycle duration bar.
 * If the fragment's sticker exists and is not locked, the selection is written into it with mode 2
 * and a duration taken from the cycle bar. Both lists are then rebound so their highlights follow
 * the new sticker state.
 */
package app.editor.adapter;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.editor.StickerAnimationFragment;
import app.effect.BaseEffect;
import app.helper.ViewStringHelper;

import java.util.List;

public class AnimSpeedClickListener implements View.OnClickListener {

    public final int position;
    public final AnimationAdapter2 adapter;

    public AnimSpeedClickListener(AnimationAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        // This index is only temporary: onBindViewHolder recomputes selectedIndex from the
        // sticker, so a locked sticker ends with no highlight.
        adapter.selectedIndex = this.position;
        adapter.selectedAnimations.clear();
        adapter.selectedAnimations.add(adapter.animations.get(this.position));
        StickerAnimationFragment animationView = adapter.stickerView;
        List<BaseEffect> animations = adapter.selectedAnimations;
        animationView.animDurationBar.setVisibility(View.INVISIBLE);
        SeekBar cycleDurationBar = animationView.cycleDurationBar;
        cycleDurationBar.setVisibility(View.VISIBLE);
        TextView durationText = animationView.durationText;
        StringBuilder sb = new StringBuilder();
        ViewStringHelper.setRatioText(animationView.cycleDurationBar.getProgress(),
                10.0f, sb, "s", durationText);
        animationView.animMode = 2;
        if (!(animationView.sticker == null || animationView.sticker.locked)) {
            // The sticker duration is progress times 100. For example, progress 15 gives 1500.
            animationView.sticker.setAnimDuration(animationView.cycleDurationBar.getProgress() * 100);
            // Clearing first makes the sticker's list equal the one-item selection instead of
            // adding to old effects.
            animationView.sticker.getAnimations().clear();
            animationView.sticker.setAnimate_mode(animationView.animMode);
            int i = 0;
            while (i < animations.size()) {
                animationView.sticker.getAnimations().add(animations.get(i));
                i++;
            }
            // Drops the highlight in the fragment's inAdapter list, since its effects were just
            // replaced.
            animationView.inAdapter.selectedIndex = -1;
            animationView.inAdapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }
}
