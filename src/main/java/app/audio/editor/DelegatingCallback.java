/*
 * Implements the sticker pager fragment's listener interface and keeps a reference to the host
 * fragment.
 */
package app.audio.editor;

public final class DelegatingCallback implements NetStickerPagerFragment.Listener {

    public final HostFragment fragment;

    public DelegatingCallback(HostFragment hostFragment) {
        this.fragment = hostFragment;
    }
}
