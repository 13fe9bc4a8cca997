/*
 * Frames go in through onPreviewFrame with their raw bytes, size, rotation and camera facing.
 * selectPreviewSize then reads back the results for the latest of them, so it depends on frames
 * having been fed first.
 */
package app.effect.download;

import android.graphics.PointF;

import com.lens.app.core.rotation.FrameData;

/**
 * Follows faces through the preview frames, for the beauty and sticker effects.
 */
public interface FaceTracker {

    /** Who the tracker reports to: the camera renderer. */
    interface FaceTrackerCallback {
    }

    /**
     * Fills faces with the landmarks of the last frame, mapped from the render size to the surface
     * size, and returns the layout code of the preview.
     */
    int selectPreviewSize(PointF[][] faces, int renderWidth, int renderHeight, int surfaceWidth, int surfaceHeight);

    void onPreviewFrame(int width, int height, FrameData rotation, boolean front, byte[] data, int frameIndex);
}
