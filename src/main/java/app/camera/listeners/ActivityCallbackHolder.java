package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Filter adapter callback bound to the preview activity.
 */
public class ActivityCallbackHolder implements FilterAdapter.FilterListener {
    
    public final CameraPreviewActivity activity;
    
    public ActivityCallbackHolder(CameraPreviewActivity activity) {
        // Holds the activity only; no callback methods are declared here.
        this.activity = activity;
    }
}
