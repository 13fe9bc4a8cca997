/*
 * Full-screen ad callback. When the ad is dismissed, it sets the shared AdShownFlag.shown and asks
 * the loader to load the next ad for the stored activity. Show failures take no action.
 */
package app.imageselector.listeners;

import android.app.Activity;

import app.ads.loader.AdShownFlag;
import app.ads.loader.InterstitialLoader;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialShowCallback extends FullScreenContentCallback {

    public final InterstitialLoader adCallback;
    public final Activity activity;

    public InterstitialShowCallback(
            InterstitialLoader adCallback,
            Activity activity
    ) {
        this.adCallback = adCallback;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The flag is set before the reload is requested, so code that reads it sees the ad as
        // shown even if loading the next ad fails.
        AdShownFlag.shown = true;
        this.adCallback.loadAd(this.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
