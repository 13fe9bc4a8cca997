/*
 * Resets the preview screen's filter state on click: the activity's filter state is reset, the
 * filter panel is hidden, and the beauty-level button ends up shown only while shooting or beauty
 * is active.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;

public class ClearStateClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ClearStateClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public void onClick(View v) {
        final String channelId = CameraApplication.channelId;
        activity.resetFilterState();
        activity.filterPanel.setVisibility(View.INVISIBLE);
        // Hidden first, so the button stays hidden unless one of the two flags below is set.
        activity.beautyLevelButton.setVisibility(View.INVISIBLE);
        if (activity.isShooting || activity.beautyActive) {
            activity.beautyLevelButton.setVisibility(View.VISIBLE);
        }
        // A set isRecording flag is cleared and the filter list is reset through scrollToPosition(6) and smoothScrollToPosition(0).
        if (activity.isRecording) {
            activity.isRecording = false;
            activity.filterRecycler.scrollToPosition(6);
            activity.filterRecycler.smoothScrollToPosition(0);
        }
    }
}
