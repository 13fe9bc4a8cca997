package app.indicator;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Interface for callbacks to a seek bar
 */
public interface IndicatorSeekListener {

	/**
	 * Called when the position is changed
	 */
	void onPositionChanged(IndicatorPosition progress);

	/**
	 * Called when seekbar starts seeking
	 */
	void onSeekStart(IndicatorSeekBar seekBar);

	/**
	 * Called when seekbar stops seeking
	 */
	void onSeekStop(IndicatorSeekBar seekBar);
}
