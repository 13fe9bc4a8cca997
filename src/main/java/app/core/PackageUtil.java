/*
 * Static lookups with no caching, so every call queries the system again.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

/**
 * The app's version name, package name and the device's ANDROID_ID; each is null when it can't be
 * read.
 */
public class PackageUtil {

    public static String getVersionName(Context context) {
        try {
            // Every failure, including a package that can't be found, is caught and turned into
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageKey(Context context) {
        // Unlike the other two, this has no try and returns the package name itself.
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }
}
