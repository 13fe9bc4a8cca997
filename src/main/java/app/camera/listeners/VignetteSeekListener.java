/*
 * Maps the vignette SeekBar to a strength: (progress + 1) / 10, so 0 gives 0.1 and 9 gives 1.0.
 * Each change builds a new vignette filter with that strength. It also saves the strength on the
 * renderer, even when the vignette is not part of the active chain.
 */
package app.camera.listeners;

import android.widget.SeekBar;

import app.camera.capture.CameraRenderer;
import com.lens.app.core.filter.effects.image.VignetteEffectFilter;
import app.filter.effect.FilterFactory;
import app.filter.effect.FilterType;
import com.camera.function.main.p009ui.CameraPreviewActivity;

public class VignetteSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final CameraPreviewActivity activity;

    public VignetteSeekListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CameraRenderer renderer = activity.cameraManager;
        float intensity = (progress + 1) / 10.0f;
        VignetteEffectFilter vignetteFilter = (VignetteEffectFilter) FilterFactory.create(FilterType.VIGNETTE_FILTER);
        vignetteFilter.strength = intensity;
        renderer.vignetteStrength = intensity;
        // Swap in the updated vignette filter only if it is part of the active chain
        int index = renderer.activeGroups.indexOf(renderer.vignetteGroup);
        // indexOf returns -1 when the vignette group is not active, and then the chain is left as
        // it is.
        if (index != -1) {
            renderer.filterChain.addFilterAt(vignetteFilter, index);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
