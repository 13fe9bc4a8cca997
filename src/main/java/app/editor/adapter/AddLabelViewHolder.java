/*
 * Holds the add-label row's RelativeLayout, found by id in the given view, and a callback that the
 * row's click listener reads; the context argument is not kept.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class AddLabelViewHolder extends BaseViewHolder {

    public RelativeLayout addLabelLayout;

    public StickerAdapter2.LabelCallback callback;

    public AddLabelViewHolder(Context context, View view) {
        super(view);

        this.addLabelLayout = (RelativeLayout) view.findViewById(R.id.rl_add_label);
    }
}
