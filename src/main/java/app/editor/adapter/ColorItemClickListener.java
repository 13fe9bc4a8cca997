/*
 * Handles a tap on one color swatch: it logs an analytics event, marks the swatch selected in its
 * TextColorAdapter, redraws the list and passes the position and a "#"-prefixed hex color to the
 * adapter's listener.
 */
package app.editor.adapter;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class ColorItemClickListener implements View.OnClickListener {
    public final TextColorAdapter owner;
    public final int position;

    public ColorItemClickListener(TextColorAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Analytics gets the 1-based position, so the first swatch reports "1".
        MobclickAgent.onEvent(this.owner.context, "edit_click_text_color_para", "" + (position + 1));
        owner.selectedPosition = position;
        owner.notifyDataSetChanged();
        owner.listener.onColorSelected(position, "#" + owner.colors[position]);
    }
}
