/*
 * Holds the bubble text fragment passed in, as a sticker callback that declares no methods of its
 * own.
 */
package app.audio.editor;

import app.editor.adapter.StickerAdapter2;

public final class DelegatingPlayerListener implements StickerAdapter2.StickerCallback {
    public final BubbleTextFragment owner;

    public DelegatingPlayerListener(BubbleTextFragment bubbleTextFragment) {
        this.owner = bubbleTextFragment;
    }
}
