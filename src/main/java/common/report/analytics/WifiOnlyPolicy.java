/*
 * Decides whether a report may go out now by asking the connectivity service for the active
 * network and accepting only a Wi-Fi one.
 */
package common.report.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sends at once only over Wi-Fi.
 */
public class WifiOnlyPolicy extends ReportPolicy {

    public Context context;

    public WifiOnlyPolicy(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldSend(boolean isError) {
        try {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // With no active network the info is null, so being offline means no send.
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            // Any failure here, such as a missing permission or a null context, counts as not on
            // Wi-Fi.
            return false;
        }
    }
}
