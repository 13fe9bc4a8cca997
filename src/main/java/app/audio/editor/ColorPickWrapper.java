package app.audio.editor;

import app.editor.adapter.ColorAdapter.ColorSelectListener;

/**
 * Gives a color-selection listener access to the text editor it updates.
 */
public class ColorPickWrapper implements ColorSelectListener {
    public final AddTextFragment editor;

    public ColorPickWrapper(AddTextFragment editor) {
        this.editor = editor;
    }

    /** A colour becomes the text's colour, as the picker's confirm stores it. */
    @Override
    public void applyColor(int color) {
        editor.textColor = color;
    }
}
