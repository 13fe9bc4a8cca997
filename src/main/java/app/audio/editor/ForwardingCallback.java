/*
 * Implements StickerAdapter2.LabelCallback with no methods of its own, keeping only a reference to
 * the BubbleTextFragment it was made for.
 */
package app.audio.editor;

import app.editor.adapter.StickerAdapter2;

public final class ForwardingCallback implements StickerAdapter2.LabelCallback
{
    public final BubbleTextFragment owner;

    public ForwardingCallback(BubbleTextFragment owner)
    {
        this.owner = owner;
    }

}
