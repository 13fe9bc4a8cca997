/*
 * Adds no behaviour to RelativeLayout. The AttributeSet constructor is the one used when the
 * layout is inflated from XML; the other serves creation in code.
 */
package app.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The layer over the editor's preview that holds the sticker, text and bubble views. */
public class StickerLayout extends RelativeLayout {
    public StickerLayout(Context context) {
        super(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
