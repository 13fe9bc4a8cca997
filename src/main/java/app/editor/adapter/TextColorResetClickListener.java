/*
 * Clears the current text sticker's background by setting its alpha to 0 with the flag true and
 * moving the alpha seek bar to 0, after logging the index to analytics.
 */
package app.editor.adapter;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.view.TextColorFunctionLayout;

import java.util.Objects;

public class TextColorResetClickListener implements View.OnClickListener {
    public final LabelColorAdapter host;
    public final int colorIndex;

    public TextColorResetClickListener(LabelColorAdapter adapter, int index) {
        this.host = adapter;
        this.colorIndex = index;
    }

    @Override
    public void onClick(View view) {
        LabelColorAdapter adapterHost = host;
        if (adapterHost.listener != null) {
            MobclickAgent.onEvent(adapterHost.context, "edit_click_textcolor_para", String.valueOf(colorIndex));
            // The listener must be a TextColorFunctionLayout; any other type makes this cast
            // throw.
            TextColorFunctionLayout layout = (TextColorFunctionLayout) host.listener;
            Objects.requireNonNull(layout);
            layout.currentTextSticker.setAlpha(0, true);
            layout.bgAlphaSeekBar.setProgress((float)0);
            Objects.requireNonNull(host);
            host.notifyDataSetChanged();
        }
    }
}
