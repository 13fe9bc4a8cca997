/*
 * Draws a bitmap that fades out while it slides along its matrix's rotation direction as
 * currentPTS nears endTime. render finds the rotation from the matrix and the fraction of time
 * left from the timestamps. It then translates the canvas and draws with alpha scaled by that
 * fraction, returning false for frames before the effect window.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class SlideFadeEffect extends BaseEffect {
	public SlideFadeEffect(int strength) {
		super(strength);
	}

	@Override
	public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[]
			pts, long startTime, long endTime, long currentPTS, int duration) {

		// Time left until endTime, in the same units as duration; e.g. endTime 5000, currentPTS
		// 4000 and duration 2000 give 1000, so fractionLeft is 0.5 and alpha is halved.
		float currentTime = endTime - currentPTS;
		float duartion = duration;
		float[] values = new float[9];
		Paint drawPaint = new Paint();
		float angle;


		matrix.getValues(values);
		// Rotation of the matrix in radians, taken from its skew-x and scale-x entries; it is
		// turned into degrees, rounded to a whole degree, then turned back into radians.
		double rAtan2 = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
		double degrees = rAtan2 * 57.29577951308232;
		//旋转角度
		degrees = Math.round(degrees);
		angle = (float) (((float) degrees / 180.f) * Math.PI);

		//渐隐不透明度
		float fractionLeft = currentTime / duartion;
		if (paint != null)
			drawPaint.set(paint);

		// Frames more than duration before endTime are not drawn, and the caller gets false.
		if (currentTime > duartion) {
			return false;
		}

		Log.d("123", "doAnimate:2 endTime = " + endTime);
		Log.d("123", "doAnimate:2 currentPts = " + currentPTS);
		Log.d("123", "doAnimate:2 endOffset = " + currentTime);
		Log.d("123", "doAnimate:2 duartion = " + duration);

		float remaining = 1.0f - fractionLeft;
		// Keeps only the fractional part of 1 - fractionLeft, scaled to 0..100 px; for example 0.25 gives
		// 0.75, so an offset of 75.
		double offset = (remaining - (int) remaining) * 100.0f;
		// Shifts by offset along the rotation: sin(angle) horizontally and cos(angle) vertically,
		// so at angle 0 the bitmap moves straight down.
		canvas.translate((float) (Math.sin((double) angle) * offset),
				(float) (Math.cos((double) angle) * offset));
		//透明度
		if (paint != null)
			drawPaint.setAlpha((int) (paint.getAlpha() * fractionLeft));
		else
			drawPaint.setAlpha((int) (255 * fractionLeft));
		canvas.drawBitmap(bitmap, matrix, drawPaint);
		return true;
	}

}
