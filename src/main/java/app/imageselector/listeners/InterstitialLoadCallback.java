package app.imageselector.listeners;

import android.app.Activity;

import app.ads.loader.AdShownFlag;
import app.ads.loader.InterstitialLoader;

/**
 * Ad callback that marks an ad as shown and then loads the next interstitial.
 */
public class InterstitialLoadCallback extends c.l.b.c.a.l {

    public final InterstitialLoader adCallback;
    public final Activity activity;

    public InterstitialLoadCallback(
            InterstitialLoader adCallback,
            Activity activity
    ) {
        this.adCallback = adCallback;
        this.activity = activity;
    }

    @Override
    public void a() {
        // The flag is set before loading so code reading it sees the ad as already shown.
        AdShownFlag.shown = true;
        this.adCallback.loadAd(this.activity);
    }

    @Override
    public void b(c.l.b.c.a.a_2 error) {
    }
}
