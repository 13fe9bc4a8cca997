// Stand-in for the zoomable image view library (ImageViewTouch's base): how a picture is fitted into the view.
package app.gallery.view.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that draws its picture through a matrix: fitted to the view as the display type
 * says, then scaled by the zoom that subclasses set.
 */
public class ZoomImageBase extends AppCompatImageView {
    /** FIT_TO_SCREEN fits the whole picture into the view; NONE draws it at its own size. */
    public enum DisplayType {
        NONE, FIT_TO_SCREEN
    }

    protected DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    protected float zoom = 1.0f;

    public ZoomImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        updateMatrix();
    }

    /** The view always draws through its matrix; the type asked for is kept by the display type. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    protected void updateMatrix() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float fit = displayType == DisplayType.FIT_TO_SCREEN ? Math.min(getWidth() / dw, getHeight() / dh) : 1.0f;
            float scale = fit * zoom;
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        }
        setImageMatrix(matrix);
    }
}
