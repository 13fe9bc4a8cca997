/*
 * Text-change callback from the text sticker editor. It writes each new text into the editor's
 * current text sticker and refreshes that sticker's bubble in the sticker and multi-track
 * fragments.
 */
package app.editor.callbacks;

import app.common.dialog.TextSticker;
import app.common.dialog.TextStickerEditor;

public final class TextInputCallback implements TextStickerEditor.TextChangeListener {
    public final LoggingStickerListener owner;

    public TextInputCallback(LoggingStickerListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChange(String text) {

            TextSticker textSticker = owner.activity.currentTextSticker;
            // With no current text sticker, the change is dropped.
            if (textSticker != null) {
                textSticker.setText(text);
                owner.activity.stickerEditFragment.refreshBubble(owner.activity.currentTextSticker);
                owner.activity.multiTrackEditFragment.refreshBubble(owner.activity.currentTextSticker);
            }
    }
}
