/*
 * Maps the color temperature slider onto the camera manager's white balance filter and, outside
 * pro mode, saves the raw slider value to the default preferences.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.ColorTemperatureSeekBar;

/**
 * Handles color temperature slider changes.
 */
public class ColorTemperatureListener implements ColorTemperatureSeekBar.ProgressChangedListener {
    
    public final CameraPreviewActivity activity;
    
    public ColorTemperatureListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTemperatureChanged(ColorTemperatureSeekBar colorTemperatureSeekBar,
                                     int colorTemperatureValue, boolean isFromUser) {
        // The two halves scale differently around 50. A value of 0 gives 3*(-50)/500 = -0.3, 50
        // gives 0, and 100 gives 3*50/250 = 0.6, so the upper side reaches twice as far.
        if (colorTemperatureValue < 50) {
            activity.cameraManager.whiteBalanceFilter.temperature = 3.0F * (colorTemperatureValue - 50) / 500.0F;
        } else {
            activity.cameraManager.whiteBalanceFilter.temperature = 3.0F * (colorTemperatureValue - 50) / 250.0F;
        }
        // Changes made in pro mode are applied but not persisted.
        if (!activity.isProMode()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("preference_color_temperature_value", colorTemperatureValue);
            editor.apply();
        }
    }
}
