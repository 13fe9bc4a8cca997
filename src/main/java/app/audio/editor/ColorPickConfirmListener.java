/*
 * On the colour dialog's confirm button, parses the picker's colour string into the editor's text
 * colour and shows that colour in the preview swatch; the dialog and the button index are ignored.
 */
package app.audio.editor;

import android.content.DialogInterface;
import android.graphics.Color;

import com.pribelio.xvideostudio.vitavideoeditor.colorpicker.ColorPickerLayout;

import java.util.Objects;

public class ColorPickConfirmListener implements DialogInterface.OnClickListener {
    public final ColorPickerLayout colorPicker;
    public final ColorPickWrapper wrapper;

    public ColorPickConfirmListener(ColorPickWrapper wrapper, ColorPickerLayout colorPicker) {
        this.wrapper = wrapper;
        this.colorPicker = colorPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then
        // neither the stored colour nor the preview changes.
        wrapper.editor.textColor = Color.parseColor(colorPicker.getColorValue());
        wrapper.editor.colorPreview.setColor(wrapper.editor.textColor);
        Objects.requireNonNull(wrapper.editor);
        colorPicker.getColorValue();
    }
}
