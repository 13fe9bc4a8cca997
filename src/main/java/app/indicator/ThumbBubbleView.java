/*
 * Draws a drop-shaped bubble with centered progress text. The constructor sizes the bubble once,
 * from the longest text it must hold, and builds its outline path. onMeasure reports that fixed
 * size, and setProgress swaps the text and triggers a redraw.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.media.utils.MediaUtils;

public class ThumbBubbleView extends View {

	public Context context;
	public float textSize;
	public int bubbleColor;
	public int textColor;
	public Paint paint;
	public Path bubblePath;
	public float bubbleHeight;
	public float bubbleWidth;

	public float textHeight;
	public String progressText;

 	public ThumbBubbleView(Context context, float textSize, int textColor, int bubbleColor, String longestText) {
		super(context, null, 0);

		this.context = context;
		this.textSize = textSize;
		this.textColor = textColor;
		this.bubbleColor = bubbleColor;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0F);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);

		Rect bounds = new Rect();
		paint.getTextBounds(longestText, 0, longestText.length(), bounds);
		// Width is the text width plus 4dp of padding, but never below 36dp. If the padded width
		// is 60px and 36dp is 72px, the width becomes 72.
		bubbleWidth = bounds.width() + MediaUtils.dpToPx(context, 4);
		float bubbleMinWidth = MediaUtils.dpToPx(context, 36);
		if (bubbleWidth < bubbleMinWidth) {
			bubbleWidth = bubbleMinWidth;
		}
		textHeight = bounds.height();
		// Height is 1.2 times the width, leaving room below the circle for the point: a width of
		// 72 gives 86.4.
		bubbleHeight = bubbleWidth * 1.2f;

		RectF arcBounds = new RectF(0, 0, bubbleWidth, bubbleWidth);

		bubblePath = new Path();
		// The arc runs over a circle whose diameter is the bubble width. It starts at 135° (lower
		// left) and sweeps 270° clockwise to 45° (lower right), leaving a gap at the bottom. The
		// line to the bottom center and close() then form the tip.
		bubblePath.arcTo(arcBounds, 135, 270);
		bubblePath.lineTo(bubbleWidth / 2.0F, bubbleHeight);
		bubblePath.close();
	}

 	@Override
 	public void onDraw(Canvas canvas) {
		paint.setColor(bubbleColor);
		canvas.drawPath(this.bubblePath, paint);

		paint.setColor(textColor);
		// The x value is the horizontal center, because the paint uses center alignment. The
		// baseline sits a quarter of the text height below half the bubble height.
		canvas.drawText(progressText, bubbleWidth / 2.0f, (bubbleHeight / 2.0f) + (textHeight / 4.0f), paint);
	}

 	@Override
 	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
	}


 	public void setProgress(String text) {
		this.progressText = text;
		invalidate();
	}
}
