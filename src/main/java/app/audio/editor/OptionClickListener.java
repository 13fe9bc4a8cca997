/*
 * Handles a tap on an option row. It reads the row's StyleSpec from the view's tag and leaves only
 * the tapped row's circle visible. It then stores the level as the sheet's selection before
 * calling onOptionSelected.
 */
package app.audio.editor;

import android.view.View;
import android.widget.LinearLayout;

import app.common.dialog.StyleSpec;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * A row of the option sheet: marks it with the circle alone and hands its index and StyleSpec to
 * the sheet's onOptionSelected.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final BottomDialogFragment sheet;

    public OptionClickListener(BottomDialogFragment sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        StyleSpec spec = (StyleSpec) v.getTag();
        LinearLayout container = (LinearLayout) sheet.findCachedView(R.id.ll_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Other rows use INVISIBLE, not GONE, so they keep their space in the layout.
            row.findViewById(R.id.iv_beauty_circle).setVisibility(row == v ? View.VISIBLE : View.INVISIBLE);
        }
        sheet.selection = spec.level;
        if (sheet.onOptionSelected != null) {
            sheet.onOptionSelected.invoke(spec.level, spec);
        }
    }
}
