package app.indicator;

import com.base.common.seekbar.IndicatorSeekBar;

public class IndicatorPosition {

	public int index;

	public float offset;

	/**
	 * The seek bar is unused; index starts at 0 and offset at 0.0.
	 */
	public IndicatorPosition(IndicatorSeekBar dsb) {
	}
}
