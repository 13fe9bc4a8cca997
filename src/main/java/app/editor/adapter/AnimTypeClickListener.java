/*
 * Handles a tap in the two-slot animation picker. The adapter's mode picks what is changed. Mode 0
 * rebuilds the selection as the pair at the tapped index, and mode 1 swaps only the second slot
 * for the tapped alternate. The result is pushed to the fragment with applyAnimations.
 */
package app.editor.adapter;

import android.view.View;

public class AnimTypeClickListener implements View.OnClickListener {
    public final AnimationModeAdapter owner;
    public final int position;

    public AnimTypeClickListener(AnimationModeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View v) {
        owner.selectedIndex = this.position;
        if (owner.mode == 0) {
            owner.selectedAnimations.clear();
            owner.selectedAnimations.add(owner.animations.get(this.position));
            owner.selectedAnimations.add(owner.alternateAnimations.get(this.position));
            owner.stickerView.applyAnimations(owner.selectedAnimations);
        } else if (owner.mode == 1) {
            if (owner.selectedAnimations.size() == 2) {
                owner.selectedAnimations.remove(1);
                owner.selectedAnimations.add(owner.alternateAnimations.get(this.position));
            } else {
                owner.selectedAnimations.add(owner.alternateAnimations.get(this.position));
            }
            owner.stickerView.applyAnimations(owner.selectedAnimations);
        }
        // Any other mode changes only selectedIndex before the rebind.
        owner.notifyDataSetChanged();
    }
}
