package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import app.audio.editor.AddTextFragment;
import app.audio.editor.ColorPickConfirmListener;
import app.audio.editor.ColorPickWrapper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.colorpicker.ColorPickerLayout;

import java.lang.reflect.Field;
import java.util.Objects;
import androidx.appcompat.app.AlertDialog;

public class ColorClickListener implements View.OnClickListener {

  public final ColorAdapter adapter;
  public final int index;

  public ColorClickListener(ColorAdapter coloradapter, int i) {
    adapter = coloradapter;
    index = i;
  }

  @Override
  public void onClick(View v) {
    // Index 0 opens the custom picker, and the preset colors start at index 1, hence index minus
    // 1.
    if (index != 0) {
      adapter.selectedPosition = index;
      adapter.selectedColor = Color.parseColor(adapter.colors.get(index - 1));
      // Only rows 1 to 5 are refreshed, so a selection outside that range may not redraw.
      adapter.notifyItemRangeChanged(1, 5);
      ColorAdapter.ColorSelectListener listener = adapter.listener;
      if (listener != null) {
        if (!(listener instanceof ColorPickWrapper)) {
          // The background panel's colour row (ColorHolder) takes the colour itself.
          listener.applyColor(adapter.selectedColor);
          return;
        }
        AddTextFragment addTextFragment = ((ColorPickWrapper) listener).editor;
        Field field = AddTextFragment.lastServedViewField;
        Objects.requireNonNull(addTextFragment);
        // The picker wrapper passes the stored color on to the editor.
        listener.applyColor(adapter.selectedColor);
      }
    } else {
      ColorAdapter.ColorSelectListener listener = adapter.listener;
      if (listener != null) {
        String ser = Context.LAYOUT_INFLATER_SERVICE;
        // The text editor's picker wrapper, or null for the background panel's colour row.
        ColorPickWrapper wrapper = listener instanceof ColorPickWrapper ? (ColorPickWrapper) listener : null;
        Context host = wrapper != null ? wrapper.editor.getActivity() : adapter.context;

        // Stores the screen's context in a static field of the picker layout before inflating it.
        ColorPickerLayout layout = (ColorPickerLayout) ((LayoutInflater) (ColorPickerLayout.context = host)
            .getSystemService(ser)).inflate(R.layout.lib_advanced_colorpicker_layout, null);

        layout.setAlphaSliderVisible(true);
        // The picker opens on the editor's current color (the row's selectedColor for the
        // background) with alpha editable.
        layout.setColor(wrapper != null ? wrapper.editor.textColor : adapter.selectedColor);

        AlertDialog.Builder dialog = new AlertDialog.Builder(host);
        dialog.setView(layout);

        int title = R.string.done;
        dialog.setPositiveButton(title, wrapper != null ? new ColorPickConfirmListener(wrapper, layout)
            : (d, which) -> listener.applyColor(Color.parseColor(layout.getColorValue())));
        dialog.show();
      }
    }
  }

}
