package app.editor.adapter;

import android.graphics.Color;
import android.view.View;

/**
 * A tap on a colour of a ColorAdapter: a preset colour is selected and handed to the adapter's
 * listener. The custom picker behind index 0 waits in ColorClickListener.2.java.
 */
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
        listener.applyColor(adapter.selectedColor);
      }
    }
  }

}
