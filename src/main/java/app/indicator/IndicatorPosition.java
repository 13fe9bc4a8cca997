/*
 * Holds an index and an offset; the constructor ignores its seek bar and leaves both at zero.
 */
package app.indicator;

import com.warkiz.widget.IndicatorSeekBar;

public class IndicatorPosition {

	public int index;

	public float offset;

	public IndicatorPosition(IndicatorSeekBar dsb) {
	}
}
