// Stand-in for the BubbleSeekBar widget (a seek bar with a float range and a bubble over the thumb), which no registry serves.
package com.pribelio.xvideostudio.vitavideoeditor.view.aaa;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * A seek bar over the float range bsb_min..bsb_max (attributes, default 0..100), which callers may
 * change (max, min, then refreshConfig); it holds a plain SeekBar of STEPS steps.
 */
public class BubbleSeekBar extends FrameLayout {
    private static final int STEPS = 1000;
    public float min;
    public float max = 100f;
    private OnProgressChangedListener listener;
    /** The bar the user drags. */
    public final SeekBar bar;

    /** Told when the value moves, when the finger lifts and when the value settles. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Gives the texts under the section marks. */
    public interface CustomSectionTextArray {
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        a.recycle();
        bar = new SeekBar(context);
        bar.setMax(STEPS);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat());
                    // Here getProgressOnFinally comes only when a finger lifts. The library also
                    // sends it, with fromUser false, from setProgress.
                    listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat(), true);
                }
            }
        });
    }

    public float getProgressFloat() {
        return min + (max - min) * bar.getProgress() / STEPS;
    }

    /** The value, rounded to a whole number. */
    public int getProgress() {
        return Math.round(getProgressFloat());
    }

    /** Moves the thumb to value, clamped to the range; the listener hears it as not from the user. */
    public void setProgress(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        bar.setProgress(Math.round((clamped - min) / (max - min) * STEPS));
    }

    /** Redraws the bar after max or min changed. */
    public void refreshConfig() {
        bar.invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the texts, so no section labels appear, unlike the library, which draws them under
     * the section marks.
     */
    public void setCustomSectionTextArray(CustomSectionTextArray array) {
    }
}
