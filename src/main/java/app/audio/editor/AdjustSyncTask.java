package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

import app.editor.task.AppConfig;

/**
 * Copies the saved adjustment values from AppConfig.adjustParams into the owner. For each known
 * name it updates the stored field, the shared seek bar, the matching filter, and the player
 * preview. Names it does not recognise are skipped.
 */
public final class AdjustSyncTask implements Runnable {
    public final AdjustmentFragment owner;

    public AdjustSyncTask(AdjustmentFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing happens for an empty list. All entries write to the same seek bar, so the bar
        // ends up showing the last recognised entry in the list.
        if (AppConfig.adjustParams.size() > 0) {
            int size = AppConfig.adjustParams.size();
            for (int i = 0; i < size; i++) {
                if (AppConfig.adjustParams.get(i).name.equals("BRIGHTNESS")) {
                    // Only the brightness branch swallows exceptions. A failure in any other
                    // branch, such as a missing view or filter, propagates out of run() and skips
                    // the remaining entries.
                    try {
                        owner.brightness = AppConfig.adjustParams.get(i).value;
                        ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.brightness);
                        owner.brightnessFilter.setValue(AppConfig.adjustParams.get(i).value);
                        // The player view may not exist yet. The filters are still updated, and
                        // the change shows on the next frame.
                        if (owner.glPlayerView != null) {
                            owner.glPlayerView.refreshFrame();
                        }
                    } catch (Exception e) {
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("CONTRAST")) {
                    owner.contrast = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.contrast);
                    owner.contrastFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("WHITE_BALANCE")) {
                    owner.whiteBalance = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.whiteBalance);
                    owner.whiteBalanceFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SATURATION")) {
                    owner.saturation = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.saturation);
                    owner.saturationFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HIGHLIGHT")) {
                    owner.highlight = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.highlight);
                    owner.highlightFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SHADOWS")) {
                    owner.shadow = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.shadow);
                    owner.shadowFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HUE")) {
                    owner.hue = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.hue);
                    // The hue filter takes the same value in both of its fields, rather than
                    // through setValue as the other filters do.
                    owner.hueFilter.hue = owner.hueFilter.level = AppConfig.adjustParams.get(i).value;
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SHARPEN")) {
                    owner.sharpen = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.sharpen);
                    owner.sharpenFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("VIGNETTE")) {
                    owner.vignette = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.vignette);
                    owner.vignetteFilter.setValue(AppConfig.adjustParams.get(i).value);
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HAZE")) {
                    owner.haze = AppConfig.adjustParams.get(i).value;
                    ((BubbleSeekBar) owner.findCachedView(R.id.seekbar_controll)).setProgress(owner.haze);
                    // The haze filter has its level assigned directly instead of through setValue.
                    owner.hazeFilter.level = AppConfig.adjustParams.get(i).value;
                    if (owner.glPlayerView != null) {
                        owner.glPlayerView.refreshFrame();
                    }
                }
            }
        }
    }
}
