package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.CameraStaggeredGridLayoutManager;

/**
 * Staggered grid layout manager used by the preview activity.
 */
public class PreviewGridLayoutManager extends CameraStaggeredGridLayoutManager {
    
    /**
     * The activity argument is not used.
     */
    public PreviewGridLayoutManager(CameraPreviewActivity activity, int spanCount, int orientation) {
        super(spanCount, orientation);
    }
    
    /**
     * Always returns false, whatever the parent class would return.
     */
    @Override
    public boolean h() {
        return false;
    }
}
