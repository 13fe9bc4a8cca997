// Stand-in for the IndicatorSeekBar library (com.warkiz.widget): its seek listener.
package com.warkiz.widget;

/** Told when an IndicatorSeekBar moves and when a drag starts and stops. */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
