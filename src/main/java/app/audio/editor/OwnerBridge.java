package app.audio.editor;

/**
 * Holds the StickerFragment it reports to.
 */
public final class OwnerBridge implements StickerPagerFragment.StickerPagerListener
{
    public final StickerFragment owner;

    public OwnerBridge(StickerFragment owner)
    {
        this.owner = owner;
    }

}
