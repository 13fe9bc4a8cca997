/*
 * Reads the app key from the package's meta-data through PackageManager, and turns any lookup
 * failure into null.
 */
package common.report.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app key from the manifest's UMENG_APPKEY meta-data, and the report policy pair read once
 * per process.
 */
public class DeviceUtils {

    /**
     * Static, so whatever it holds lasts for the life of the process.
     */
    public static int[] policyCache;

    /** null when the manifest names none. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            // A missing package or any other failure is reported as null, the same as having no
            // key.
            return null;
        }
    }
}
