/*
 * Gives the preview a press-and-hold compare view. On press it stores the current filter type in
 * the activity's currentFlashMode field, then switches the filter, beauty level, filter level and
 * overlay effect to plain values and shows the "original" label. On release it hides the label and
 * puts back the stored filter, overlay and levels. All state lives in fields of
 * CameraPreviewActivity, so the release step depends on an earlier press having filled
 * currentFlashMode.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import frame.index.ImageEffect;
import camera.effect.storage.EffectPaths;
import app.filter.effect.FilterType;

public class CompareTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public CompareTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; any other action, such as a
        // move, is consumed without change. Returning true for every action is what keeps the UP
        // event coming after the DOWN.
        if (action != 0) {
            if (action != 1) {
                return true;
            }
            TextView label = this.activity.findViewById(R.id.show_message);
            if (label != null) {
                label.setVisibility(View.GONE);
            }

            // Restore saved filter state
            if (this.activity.currentStoreFilter != null && this.activity.currentStoreFilterType != null) {
                // A stored LUT filter is used only when both it and its type are set; otherwise
                // the filter type captured on press is restored.
                this.activity.cameraManager.setLutFilter(this.activity.currentStoreFilter, this.activity.currentStoreFilterType);
            } else {
                this.activity.cameraManager.setFilterType(this.activity.currentFlashMode);
            }
            // Restore saved effect state
            if (this.activity.currentFilterB != null && this.activity.pendingFilter != null) {
                this.activity.applyOverlay(this.activity.pendingFilter);
                this.activity.isShooting = true;
            } else if (this.activity.currentFilterB != null) {
                this.activity.applyOverlay(this.activity.currentFilterB);
                this.activity.isShooting = true;
            } else if (this.activity.currentFilterB != null) {
                this.activity.isShooting = true;
            } else {
                this.activity.isShooting = false;
            }
            // Re-apply beauty/filter levels
            if (this.activity.beautyLevel != 0) {
                this.activity.cameraManager.setBeautyLevel(this.activity, this.activity.beautyLevel);
            }
            if (this.activity.screenHeight != 0) {
                this.activity.cameraManager.setFilterLevel(this.activity.screenHeight);
            }
            this.activity.beautyLevelButton.setImageResource(R.drawable.ic_compare);
        } else {
            // Save current filter state, then show the original preview
            this.activity.currentFlashMode = this.activity.cameraManager.filterType;
            this.activity.cameraManager.setFilterType(FilterType.NONE);
            this.activity.cameraManager.setBeautyLevel(this.activity, 0);
            this.activity.cameraManager.setFilterLevel(0);
            ImageEffect nonFew = this.activity.createEffectView(-1, EffectPaths.localEffectPath() + "/none");
            nonFew.hostActivity = this.activity;

            // With no cameraHolder the empty effect is built but never bound, and
            // currentOverlayEffect keeps its old value.
            if (this.activity.cameraHolder != null) {
                this.activity.currentOverlayEffect = nonFew;
                // The overlay is the effect bound last, which the ModeController keeps.
                this.activity.currentOverlayEffect.setOverlay(this.activity.cameraHolder.preview);
                this.activity.cameraHolder.bindPreview(this.activity.currentOverlayEffect);
            }

            // The cap is written back into the field before it reaches setFaceMode, so 7 becomes 5
            // and stays 5 after release.
            if (this.activity.cameraMode > 5) this.activity.cameraMode = 5;
            if (this.activity.cameraHolder != null && this.activity.cameraHolder.engine != null) {
                this.activity.cameraHolder.engine.setFaceMode(this.activity.cameraMode);
            }
            this.activity.isShooting = false;
            this.activity.showCenterText(this.activity.getResources().getString(R.string.original), 18);
            this.activity.beautyLevelButton.setImageResource(R.drawable.ic_compare_pressed);
        }
        return true;
    }
}
