/*
 * Gathers device context: a network tracker from TrackerFactory, a user-agent string built once in
 * the constructor, and a check on the active connection's extra info for WAP-style access points.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.URLEncoder;

public class DeviceInfo {

    public Context context;

    public Holder config;
    public String userAgent;
    public NetInfo netInfo;

    public DeviceInfo(Context context) {
        this.context = context;
        this.netInfo = TrackerFactory.obtain(context);

        // The user agent is "Android/5.2.4 " followed by URL-encoded text; for example, label "My
        // App", version "1.0", model "X1", release "9" and id text "abc" give
        // "My+App%2F1.0+X1%2F9+abc". If any lookup throws, only the prefix remains.
        StringBuffer sb = new StringBuffer();
        sb.append("Android");
        sb.append("/");
        sb.append("5.2.4");
        sb.append(" ");

        try {
            sb.append(URLEncoder.encode(new StringBuffer().append(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString()).append("/").append(PackageUtil.getVersionName(context)).append(" ").append(Build.MODEL).append("/").append(Build.VERSION.RELEASE).append(" ").append(IoUtil.toText(PackageUtil.getDeviceId(context))).toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.userAgent = sb.toString();
    }

    public final boolean isWapNetwork() {

        int perm = this.context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());

        // A result other than 0 (PERMISSION_GRANTED) means network state cannot be read, so the
        // answer is false.
        if (perm != 0) {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

            // Type 1 is Wi-Fi, which is never counted as WAP; only other connections' extra info
            // is compared.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() != 1) {

                String s = activeNetworkInfo.getExtraInfo();

                if (s != null) {
                    return s.equals("cmwap") || s.equals("3gwap") || s.equals("uniwap");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
