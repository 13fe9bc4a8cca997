/*
 * Holds DensityHelper, an enum singleton whose density call reads the application's current
 * display metrics each time instead of caching them.
 */
package app.util;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

/**
 * The app's shared helpers.
 */
public class AppHolder {

    /** The screen density of the app. */
    public enum DensityHelper {
        INSTANCE;

        public float density() {
            return context().getDisplayMetrics().density;
        }

        /** The app's resources, with its display metrics. */
        public Resources context() {
            return Utils.getApp().getResources();
        }
    }
}
