/*
 * Click handler that sets the host fragment's target mode to "PICK_STICKER" and then calls
 * pickSticker, so the mode is already set when the listener runs.
 */
package app.audio.editor;

import android.view.View;

public final class PickStickerClickListener implements View.OnClickListener {

    public final AnimationFragment host;

    public PickStickerClickListener(AnimationFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View it) {
        AnimationFragment host = this.host;
        host.setTargetMode("PICK_STICKER");
        host.listener.pickSticker();
    }
}
