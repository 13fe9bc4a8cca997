/*
 * Lets a sticker picker page tell its host about a chosen sticker, with whether it is animated,
 * and about clip selection changes.
 */
package app.audio.editor;

import app.editor.model.StickerInfo;

/** What a page of the sticker picker tells its host: a sticker picked, a clip (de)selected. */
public interface StickerCallback {
    /** animated: the sticker has several frames. */
    void onStickerSelected(StickerInfo sticker, boolean animated);

    void onClipSelected(boolean isClipSelected);
}
