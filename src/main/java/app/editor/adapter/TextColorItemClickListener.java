/*
 * Applies a tapped palette colour as the current text sticker's background. It then reapplies the
 * sticker's last background alpha and moves the alpha seek bar to match.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.view.TextColorFunctionLayout;

import java.util.Objects;

public class TextColorItemClickListener implements View.OnClickListener {
    public final LabelColorAdapter host;
    public final int colorIndex;

    public TextColorItemClickListener(LabelColorAdapter adapter, int index) {
        this.host = adapter;
        this.colorIndex = index;
    }

    @Override
    public void onClick(View view) {
        LabelColorAdapter adapterHost = host;
        if (adapterHost.listener != null) {
            MobclickAgent.onEvent(adapterHost.context, "edit_click_textcolor_para", String.valueOf(colorIndex));
            LabelColorAdapter.LabelColorListener listener = host.listener;
            // colorIndex is 1-based, so index 1 reads colors[0]. Entries are hex without "#", and
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            String hex = "#" + host.colors[colorIndex - 1];
            int parsedColor = Color.parseColor(hex);
            // The listener must be a TextColorFunctionLayout, or this cast throws.
            TextColorFunctionLayout layout = (TextColorFunctionLayout) listener;
            layout.currentTextSticker.setBackgroundColor(parsedColor);
            Log.d(layout.className, "onTextBackgroundColorItemClick: = " + layout.currentTextSticker.getLastBackgroundAlpha());
            layout.currentTextSticker.setAlpha(layout.currentTextSticker.getLastBackgroundAlpha(), false);
            // Converts alpha 0–255 to a 0–100 scale: 255 gives 100 and 51 gives 20.
            layout.bgAlphaSeekBar.setProgress(layout.currentTextSticker.getLastBackgroundAlpha() / 2.55F);
            Objects.requireNonNull(host);
            host.notifyDataSetChanged();
        }
    }
}
