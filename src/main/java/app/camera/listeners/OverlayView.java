/*
 * View whose drawing is delegated to a CameraController and whose height follows the preview
 * aspect ratio.
 */
package app.camera.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import app.camera.capture.CameraController;

public class OverlayView extends View {
    public double aspectRatio;
    public final CameraController drawer;
    public int previewHeight;
    public int previewWidth;
    /**
     * Bound to the constructing thread's looper, so refreshTask runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable refreshTask;

    public OverlayView(Context context, CameraController drawer) {
        super(context);
        this.drawer = drawer;
        // Once posted, it invalidates the view and reposts itself every 100 ms until removed from
        // the handler.
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                OverlayView.this.invalidate();
                handler.postDelayed(this, 100);
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Exceptions from drawOverlay are dropped instead of propagating out of onDraw.
            drawer.drawOverlay(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Until both preview dimensions are set, take the full size offered; afterwards height is
        // width divided by aspectRatio, e.g. 1080 / 0.75 = 1440.
        if (this.previewWidth == 0 || this.previewHeight == 0) {
            setMeasuredDimension(w, h);
            return;
        }
        setMeasuredDimension(w, (int) (((double) w) / this.aspectRatio));
    }
}
