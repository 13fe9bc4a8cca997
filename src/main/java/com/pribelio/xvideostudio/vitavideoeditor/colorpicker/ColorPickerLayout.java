/*
 * Holds four vertical seek bars, each ranging 0 to 255, for one colour's alpha, red, green and
 * blue. setColor splits an ARGB int across the bars, and getColorValue joins their positions back
 * into a hex string.
 */
package com.pribelio.xvideostudio.vitavideoeditor.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** The custom colour picker of the colour panel: a bar each for alpha, red, green and blue. */
public class ColorPickerLayout extends LinearLayout {
    /** The context of the screen that opens the picker, set before it is inflated. */
    public static Context context;
    /**
     * Index 0 is alpha, 1 red, 2 green and 3 blue; setColor and getColorValue both depend on this
     * order.
     */
    public final SeekBar[] bars = new SeekBar[4];

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            addView(bars[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Alpha starts full, so a fresh picker reads #FF000000, which is opaque black rather than
        // fully transparent.
        bars[0].setProgress(255);
    }

    public void setAlphaSliderVisible(boolean visible) {
        // GONE only hides the alpha bar; its position still feeds getColorValue.
        bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        bars[0].setProgress(Color.alpha(color));
        bars[1].setProgress(Color.red(color));
        bars[2].setProgress(Color.green(color));
        bars[3].setProgress(Color.blue(color));
    }

    /** The colour as #AARRGGBB. */
    public String getColorValue() {
        // Each position becomes two upper-case hex digits; for example, alpha 255, red 16, green 0
        // and blue 200 give #FF1000C8.
        return String.format("#%02X%02X%02X%02X", bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }
}
