/*
 * Opens an activity whose window is shrunk to one pixel at the top left corner of the screen,
 * resizing the window right after super.onCreate and showing no content view.
 */
package com.camera.function.main.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * An activity whose window is one pixel in the top left corner; MediaUtils.isOnePixelActivityRunning
 * looks for it among the app's running activities.
 */
public class OnePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // START | TOP makes the x and y offsets count from the top left corner, so 0, 0 pins the
        // pixel there.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }
}
