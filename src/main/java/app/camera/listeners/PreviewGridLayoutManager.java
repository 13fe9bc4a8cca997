/*
 * A staggered grid layout manager whose vertical scrolling is always disabled. The activity
 * argument is not stored; only the span count and orientation reach the superclass.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid layout manager used by the preview activity.
 */
public class PreviewGridLayoutManager extends StaggeredGridLayoutManager {
    
    public PreviewGridLayoutManager(CameraPreviewActivity activity, int spanCount, int orientation) {
        super(spanCount, orientation);
    }
    
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
