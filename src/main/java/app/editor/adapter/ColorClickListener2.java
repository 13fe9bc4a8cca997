/*
 * Handles a tap on one swatch in the nested color list. It logs an analytics event for the index,
 * parses the swatch's hex string into a color int, passes it to the adapter's listener, and
 * rebinds the list.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;

public class ColorClickListener2 implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int colorIndex;

    public ColorClickListener2(ColorAdapter adapter, int colorIndex) {
        this.adapter = adapter;
        this.colorIndex = colorIndex;
    }

    public void onClick(View view) {
        ColorAdapter colorAdapter = this.adapter;
        // Without a listener the tap does nothing, not even the analytics event.
        if (colorAdapter.listener != null) {
            MobclickAgent.onEvent(colorAdapter.context,
                    "edit_click_background_para",
                    String.valueOf(colorIndex));
            // The stored colors lack the leading '#'. For example, "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            colorAdapter.listener.applyColor(Color.parseColor(ViewStringHelper.newBuilderFrom("#").append(colorAdapter.colors.get(this.colorIndex)).toString()));
            this.adapter.notifyDataSetChanged();
        }
    }
}
