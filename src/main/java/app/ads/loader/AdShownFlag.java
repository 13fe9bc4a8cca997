/*
 * Holds a shared static flag for a shown interstitial, and checks that an activity is neither
 * finishing nor destroyed.
 */
package app.ads.loader;

import android.app.Activity;

/**
 * Whether an interstitial has just been shown, and whether an ad may still be bound to a screen.
 */
public class AdShownFlag {
    public static boolean shown;

    /** A loaded ad is bound only while its screen is still alive. */
    public static boolean isShown(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
