/*
 * Base frame effect holding a strength value; its render draws nothing and returns false, and
 * subclasses override it to draw a frame.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BaseEffect {
	public int strength;

	public BaseEffect(int strength) {
		this.strength = strength;
	}

	public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix
			matrix, float[] pts, long startTime, long endTime, long currentPTS, int duration) {
		return false;
	}
}
