/*
 * Applies a new preview size to the GL surface view and then to the overlay view, skipping
 * whichever is null. Each view present gets the width, the height and their width/height ratio, a
 * match-parent width with wrap-content height, and a layout request. The surface view also gets an
 * offset. When the preview is about 16:9 and the screen is taller than about 16:9, the view is
 * marked cropped and its listener gets half the horizontal overflow. Otherwise it is uncropped and
 * the listener gets 0. The overlay is made visible last.
 */
package app.camera.capture;

import android.view.View;
import android.widget.FrameLayout;

import app.display.DisplayUtil;
import app.camera.listeners.OverlayView;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class PreviewSizeUpdater implements Runnable{
    public final ZoomCallbackHolder owner;
    public final int width;
    public final int height;

    public PreviewSizeUpdater(ZoomCallbackHolder owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        boolean showSystemUI;
        SpreadGLSurfaceView surfaceView = owner.camera.glView;
        if (surfaceView != null) {
            int mVideoWidth = this.width;
            int mVideoHeight = this.height;
            // Negative sizes throw, but zero passes: with height 0 the double division below
            // yields Infinity, or NaN for 0x0, rather than throwing.
            if (mVideoWidth < 0 || mVideoHeight < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            surfaceView.videoWidth = mVideoWidth;
            surfaceView.videoHeight = mVideoHeight;
            // The ratio is width over height, so a 1080x1920 preview gives 0.5625.
            surfaceView.aspectRatio = ((double) mVideoWidth) / ((double) mVideoHeight);
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            showSystemUI = false;
            // Only a 16:9 preview on a screen taller than 16:9 gets an offset
            if (!(Math.abs(1.0d / surfaceView.aspectRatio - 1.7777777910232544d) >= 0.05d)) {
                double screenHeight = DisplayUtil.getScreenHeight();
                double screenWidth = DisplayUtil.getScreenWidth();
                // The screen must exceed 16:9 by more than 0.05; a 1080x2400 screen at 2.222
                // qualifies.
                if (!(screenHeight / screenWidth - 1.7777777910232544d <= 0.05d)) {
                    // This is the preview width at full screen height minus the screen width,
                    // truncated and then halved: 2400*0.5625=1350, 1350-1080=270, 270/2=135.
                    surfaceView.offset = (int) (screenHeight * surfaceView.aspectRatio - screenWidth) / 2;
                    showSystemUI = true;
                }
            }
            // Uncropped views report 0, which resets any offset a listener received earlier.
            if (showSystemUI) {
                surfaceView.cropped = true;
                SpreadGLSurfaceView.SpreadHeightListener listener = surfaceView.spreadListener;
                if (listener != null) {
                    ((CameraPreviewActivity.PreviewOffsetListener) listener).onOffsetChanged(surfaceView.offset);
                }
            } else {
                surfaceView.cropped = false;
                SpreadGLSurfaceView.SpreadHeightListener listener = surfaceView.spreadListener;
                if (listener != null) {
                    ((CameraPreviewActivity.PreviewOffsetListener) listener).onOffsetChanged(0);
                }
            }
            surfaceView.requestLayout();
        }
        OverlayView overlayView = owner.camera.previewView;
        if (overlayView != null) {
            int mVideoWidth = this.width;
            int mVideoHeight = this.height;
            if (mVideoWidth < 0 || mVideoHeight < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            overlayView.previewWidth = mVideoWidth;
            overlayView.previewHeight = mVideoHeight;
            overlayView.aspectRatio = ((double) mVideoWidth) / ((double) mVideoHeight);
            overlayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            overlayView.requestLayout();
            // The overlay becomes visible only after its size is applied.
            owner.camera.previewView.setVisibility(View.VISIBLE);
        }
    }
}
