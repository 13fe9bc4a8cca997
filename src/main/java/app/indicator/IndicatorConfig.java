/*
 * Holds the default look of a seek-bar indicator as public fields that callers can change. The
 * constructor first sets colors, typeface, a max value of 100, visibility and a stroke width of 2.
 * It then overwrites the size fields with pixel values taken from the context's display metrics.
 */
package app.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import app.media.utils.MediaUtils;

public class IndicatorConfig {

	public int primaryColor;
	public int textSize;
	public Typeface typeface;

	public int leftSideTextColor;

	public int margin;
	public float maxValue;
	public boolean visible;
	public int strokeWidth;

	public int indicatorColor;
	public int bubbleTextColor;
	public int bubbleTextSize;
	public int shadowSize;
	public int backgroundColor;
	public int tickSize;
	public int thumbColor;
	public int progressColor;
	public int arrowSize;
	public int trackFillColor;

	/**
	 * Default Constructor
	 *
	 * @param context context
	 */
	public IndicatorConfig(Context context) {
		// default parameter
		this.primaryColor = Color.parseColor("#FF4081");
		this.textSize = 0;
		this.typeface = Typeface.DEFAULT;

		this.leftSideTextColor = Color.parseColor("#FF4081");
		this.margin = 0;
		this.maxValue = 100;
		this.visible = true;
		this.strokeWidth = 2;

		this.indicatorColor = Color.parseColor("#FF4081");
		this.bubbleTextColor = Color.parseColor("#FFFFFF");
		// These zeros are placeholders: the block at the end of the constructor replaces
		// bubbleTextSize, shadowSize, tickSize, margin, textSize and arrowSize.
		this.bubbleTextSize = 0;
		this.shadowSize = 0;
		this.backgroundColor = Color.parseColor("#D7D7D7");
		this.tickSize = 0;
		this.thumbColor = Color.parseColor("#FF4081");
		this.progressColor = Color.parseColor("#FF4081");
		this.arrowSize = 0;
		this.trackFillColor = Color.parseColor("#FF4081");

		// sizes in pixels
		Resources resources = context.getResources();
		// Text sizes use scaledDensity, so they follow the user's font scale, and adding 0.5
		// before the int cast rounds to nearest: scaledDensity 2.0 gives 28.5, which becomes 28;
		// scaledDensity 2.75 gives 39.0, which becomes 39.
		this.bubbleTextSize = (int) (resources.getDisplayMetrics().scaledDensity * 14 + 0.5f);
		this.shadowSize = MediaUtils.dpToPx(context, 2);
		this.tickSize = MediaUtils.dpToPx(context, 2);
		this.margin = MediaUtils.dpToPx(context, 10);
		this.textSize = (int) (resources.getDisplayMetrics().scaledDensity * 13 + 0.5f);
		this.arrowSize = MediaUtils.dpToPx(context, 14);
	}
}
