/*
 * Sends the user to an app's store listing, first through the store app's URI scheme and, when no
 * activity handles that, through the web page with the same package id.
 */
package core.extras.app.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store app, or on the store's web site when no store app is there.
 */
public final class StoreLauncher {

    /** Opens this app's own page, where the user rates it. */
    public static void launchRating(Activity activity) {
        launchStorePage(activity, activity.getPackageName());
    }

    public static void launchStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This start runs only when no installed activity takes the market scheme, and it
            // throws in turn if nothing handles the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
