/*
 * Sticker adapter listener that keeps the StickerPagerFragment page that created it.
 */
package app.audio.editor;

import app.editor.adapter.StickerAdapter;

public class StickerGroupForwarder implements StickerAdapter.StickerListener {
    public final StickerPagerFragment pager;

    public StickerGroupForwarder(StickerPagerFragment pager) {
        this.pager = pager;
    }
}
