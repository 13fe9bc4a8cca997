package app.audio.editor;

/**
 * Holds the HostFragment it reports to.
 */
public final class OwnerBridge implements StickerPagerFragment.StickerPagerListener
{
    public final HostFragment owner;

    public OwnerBridge(HostFragment owner)
    {
        this.owner = owner;
    }

}
