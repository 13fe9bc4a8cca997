/*
 * Tapping the preview clears the activity's sticker state and hides the bottom container and the
 * beauty-level button.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class PreviewClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public PreviewClickListener(CameraPreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetStickerState();

        activity.bottomContainer.setVisibility(View.INVISIBLE);
        activity.beautyLevelButton.setVisibility(View.INVISIBLE);

        // The beauty-level button comes back only while a filter or beauty effect is active.
        if(activity.filterActive || activity.beautyActive){
            activity.beautyLevelButton.setVisibility(View.VISIBLE);
        }
    }
}
