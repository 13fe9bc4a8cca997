/*
 * Handles a tap on one of the first six font rows. It records an analytics event, passes the row's
 * asset path to the adapter's listener, moves the adapter's selection to this row and redraws the
 * old and new rows so their highlight is rebound.
 */
package app.editor.adapter;

import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class FontItemClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;

    public FontItemClickListener(FontListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.d("FontListAdapter", "onClick: 12345");
        // The analytics value is the 1-based row number, so position 0 is sent as "1". Modes other
        // than 0 and 1 send no event.
        if (adapter.mode == 0) {
            MobclickAgent.onEvent(adapter.context, "edit_click_text_font_para", "" + (position + 1));
        } else if (adapter.mode == 1) {
            MobclickAgent.onEvent(adapter.context, "edit_add_text_font_para", "" + (position + 1));
        }
        int previousIndex = adapter.selectedIndex;
        adapter.listener.onFontSelected(adapter.fontPaths[position]);
        adapter.selectedIndex = position;
        adapter.notifyItemChanged(previousIndex);  // deselect old
        adapter.notifyItemChanged(position);       // select new
    }
}
