/*
 * Posts to the UI thread a switch of the preview to the full-screen ratio. It applies ratio "fs"
 * with 0, sets the full-screen ratio icon and broadcasts update_fs_btn_state through the local
 * broadcast manager.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Switches the preview to the full-screen ratio on the UI thread.
 */
public class FullScreenButtonRunnable implements Runnable {
    
    public final CameraPreviewActivity activity;
    
    public FullScreenButtonRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Wrapping the work in runOnUiThread lets run() be called from a non-UI thread while the
        // view changes still happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches do the same ratio work; with collage enabled, the auto collage
                // button is also hidden and the capture button is enabled again.
                if (activity.collageEnabled) {
                    activity.applyPreviewRatio("fs", 0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    ViewStringHelper.sendActionIntent("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
                    activity.autoCollageButton.setVisibility(View.INVISIBLE);
                    activity.enableCaptureButton();
                } else {
                    activity.applyPreviewRatio("fs", 0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    ViewStringHelper.sendActionIntent("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
                }
            }
        });
    }
}
