/*
 * Tells the host's listener that no clip is selected and leaves the stickers as they are; with no
 * listener, the tap does nothing.
 */
package app.audio.editor;

import android.view.View;

/**
 * The sticker panel's confirm: the picked stickers stay and the panel closes on the sticker
 * timeline.
 */
public final class StickerConfirmClickListener implements View.OnClickListener {
    public final HostFragment owner;

    public StickerConfirmClickListener(HostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.getListener() != null) {
            owner.getListener().onClipSelectionChanged(false);
        }
    }
}
