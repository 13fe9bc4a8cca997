/*
 * Click handler for the rear flash button that acts only once the preview is ready. Collage mode
 * and food mode each toggle between flash_off and flash_torch. Normal mode steps through off,
 * auto, on and torch and skips any value the camera controller reports as unsupported. Every
 * branch keeps activity.flashMode, the engine's flash mode and the button icon in agreement. Food
 * mode saves the torch choice as a boolean preference, and normal mode saves the resulting
 * flashMode under preference_flash.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

import com.umeng.analytics.MobclickAgent;
import camera.engine.CameraEngine;

/** Cycles through rear flash types.
 */
public class FlashToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While isPreviewReady is false the click is ignored entirely: the hint stays, the mode
        // does not change and nothing is saved.
        if (CameraPreviewActivity.isPreviewReady) {
            activity.hideHint();
            final String cacheKey = CameraApplication.channelId;
            final CameraEngine engine = activity.cameraController3.cameraManager;
            // Collage mode is checked before food mode, so when both apply the collage branch wins
            // and no preference is written.
            if (CameraPreviewActivity.isCollageMode) {
                // Any value other than flash_off turns the flash off here rather than on;
                // flash_auto carried over from normal mode is one example.
                if (activity.flashMode.equals("flash_off")) {
                    activity.flashMode = "flash_torch";
                    engine.setFlashMode("flash_torch");
                    activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                } else {
                    activity.flashMode = "flash_off";
                    engine.setFlashMode("flash_off");
                    activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                }
            } else if (activity.isFoodEnabled()) {
                // One editor serves both branches below and is committed once with apply after the
                // choice is made.
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                if (activity.flashMode.equals("flash_off")) {
                    activity.flashMode = "flash_torch";
                    engine.setFlashMode("flash_torch");
                    activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                    // The food-mode torch state uses its own boolean key, so this branch leaves
                    // the normal-mode preference_flash untouched.
                    editor.putBoolean("preference_open_torch_in_food", true);
                } else {
                    activity.flashMode = "flash_off";
                    engine.setFlashMode("flash_off");
                    activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                    editor.putBoolean("preference_open_torch_in_food", false);
                }
                editor.apply();
            } else {
                final List<String> flashValues = new ArrayList<>();
                flashValues.add("flash_off");
                flashValues.add("flash_auto");
                flashValues.add("flash_on");
                flashValues.add("flash_torch");
                final int currentIndex = flashValues.indexOf(activity.flashMode);
                int newFlashIndex = currentIndex;
                // The next mode in the order that the camera supports: an unknown current mode
                // (index -1) starts at index 0, "flash_off", the last entry wraps back to it, and
                // a mode the camera lacks is passed over (off → on where there is no auto).
                for (int step = 0; step < flashValues.size(); step++) {
                    // The loop runs at most four times, so each entry is tried once and the
                    // current mode is tried last. Example: from flash_on (index 2), (2+1)%4 gives
                    // 3, flash_torch. If torch is unsupported, the next step gives 0, flash_off.
                    newFlashIndex = (newFlashIndex + 1) % flashValues.size();
                    if (activity.cameraController3.supportsSceneMode(flashValues.get(newFlashIndex))) break;
                }
                // If the loop ends without a break, the index has come back to where it started.
                // For an unknown mode that is 3, flash_torch.
                final String newFlashValue = flashValues.get(newFlashIndex);
                // With no supported mode at all, nothing is applied and flashMode stays unchanged.
                if (activity.cameraController3.supportsSceneMode(newFlashValue)) {
                    // The event name is built from the new value, for example
                    // main_click_flash_auto.
                    MobclickAgent.onEvent(activity, "main_click_" + newFlashValue);
                    engine.setFlashMode(newFlashValue);
                    activity.flashButton.setImageResource(activity.getFlashIcons().get(newFlashValue));
                    // flashMode is updated after the engine and icon, and only when a supported
                    // value was applied.
                    activity.flashMode = newFlashValue;
                }
                // The save also runs when nothing was supported, and then it rewrites the
                // unchanged flashMode.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_flash", activity.flashMode).apply();
            }
        }
    }

}
