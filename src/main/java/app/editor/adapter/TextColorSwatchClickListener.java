/*
 * Applies a tapped color from TextColorAdapter2 to the current text sticker of the
 * TextColorFunctionLayout serving as the adapter's listener, then marks the selection and redraws
 * the list.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.view.TextColorFunctionLayout;

public class TextColorSwatchClickListener implements View.OnClickListener {
    public final TextColorAdapter2 adapter;
    public final int position;

    public TextColorSwatchClickListener(final TextColorAdapter2 adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Without a listener the tap changes nothing; analytics here gets the 0-based position.
        if (this.adapter.listener != null) {
            MobclickAgent.onEvent(this.adapter.context, "edit_click_textcolor_para", String.valueOf(this.position));
            ((TextColorFunctionLayout) this.adapter.listener).currentTextSticker.setTextColor(Color.parseColor("#" + this.adapter.colors[this.position]));
            this.adapter.selectedIndex = this.position;
            this.adapter.notifyDataSetChanged();
        }
    }
}
