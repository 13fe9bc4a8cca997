// Stand-in for the IndicatorSeekBar library (com.warkiz.widget): what a seek reports.
package com.warkiz.widget;

/** The state of an IndicatorSeekBar as it moves. */
public class SeekParams {

    /** The tick the thumb is on, 0 for the first. */
    public int thumbPosition;
    /** The value, and the value rounded. */
    public float progressFloat;
    public int progress;
}
