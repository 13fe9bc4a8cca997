/*
 * Stores the text fragment as the rendered-text list's selection listener and adds no behaviour of
 * its own.
 */
package app.audio.editor;

import app.editor.adapter.StickerTextAdapter;

public class TextFragmentItemListener implements StickerTextAdapter.TextSelectListener {
    public final AddTextFragment fragment;

    public TextFragmentItemListener(AddTextFragment fragment) {
        this.fragment = fragment;
    }
}
