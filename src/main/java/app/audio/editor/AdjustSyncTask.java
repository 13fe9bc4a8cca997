/*
 * Replays the stored adjustment parameters in AppConfig.adjustParams onto an AdjustmentFragment.
 * Entries are handled in list order, and each one whose name matches a known adjustment goes to
 * four places: the fragment's setter, the shared seek bar with id seekbar_controll, the matching
 * GL filter and, when a player view exists, a frame refresh. All branches drive the same seek bar,
 * so it ends on the getter value of the last matching entry. A later entry with the same name
 * overwrites an earlier one. Names that match no branch are skipped.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

import app.editor.task.AppConfig;

/**
 * A Runnable that holds the fragment it writes into and does its work only when run is called.
 */
public final class AdjustSyncTask implements Runnable {
    public final AdjustmentFragment owner;

    public AdjustSyncTask(AdjustmentFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // With an empty list nothing is changed, neither the fragment nor the filters nor the
        // player.
        if (AppConfig.adjustParams.size() > 0) {
            // The size is read once, before the loop starts.
            int size = AppConfig.adjustParams.size();
            for (int i = 0; i < size; i++) {
                if (AppConfig.adjustParams.get(i).name.equals("BRIGHTNESS")) {
                    // Only the brightness branch is guarded. Any exception here, including
                    // requireView failing because the fragment has no view, is dropped, and the
                    // loop goes on to the next entry.
                    try {
                        // The fragment's stored value is set before the seek bar reads it back
                        // through the getter.
                        owner.setBrightness(AppConfig.adjustParams.get(i).value);
                        ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getBrightness());
                        owner.glBrightnessFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                        // With no player view the filter still keeps the new intensity; only the
                        // redraw is skipped.
                        if (owner.getGlPlayerView() != null) {
                            owner.getGlPlayerView().refreshFrame();
                        }
                    } catch (Exception e) {
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("CONTRAST")) {
                    // No guard here or in the later branches. If requireView throws, which it does
                    // when the fragment's view is not created, the exception leaves run and the
                    // remaining entries are not applied.
                    owner.setContrast(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getContrast());
                    // Each adjustment name maps to its own GL filter field on the fragment. These
                    // fields must be non-null when the task runs.
                    owner.glContrastFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("WHITE_BALANCE")) {
                    owner.setWhiteBalance(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getWhiteBalance());
                    owner.glWhiteBalanceFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SATURATION")) {
                    owner.setSaturation(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getSaturation());
                    owner.glSaturationFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HIGHLIGHT")) {
                    owner.setHighlight(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getHighlight());
                    owner.glHightLightFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SHADOWS")) {
                    owner.setShadow(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getShadow());
                    owner.glShadowFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HUE")) {
                    // Hue follows the same path as the other adjustments except for how the filter
                    // receives the value, below.
                    owner.setHue(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getHue());
                    // The hue filter takes the same value in both of its fields, rather than
                    // through setIntensity as the other filters do.
                    owner.glHueFilter.hue = owner.glHueFilter.progress = AppConfig.adjustParams.get(i).value;
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("SHARPEN")) {
                    owner.setSharpen(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getSharpen());
                    owner.glSharpenFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("VIGNETTE")) {
                    owner.setVignette(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getVignette());
                    owner.glVignetteFilter.setIntensity(AppConfig.adjustParams.get(i).value);
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                } else if (AppConfig.adjustParams.get(i).name.equals("HAZE")) {
                    // Haze is the last name checked. An entry with any other name falls through
                    // every branch untouched.
                    owner.setHaze(AppConfig.adjustParams.get(i).value);
                    ((BubbleSeekBar) owner.requireView().findViewById(R.id.seekbar_controll)).setProgress(owner.getHaze());
                    // The haze filter has its level assigned directly instead of through setIntensity.
                    owner.glHazeFilter.progress = AppConfig.adjustParams.get(i).value;
                    if (owner.getGlPlayerView() != null) {
                        owner.getGlPlayerView().refreshFrame();
                    }
                }
            }
        }
    }
}
