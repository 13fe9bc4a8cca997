package app.imageselector.listeners;

import android.app.Activity;

import app.ads.loader.AdShownFlag;
import app.ads.loader.InterstitialLoader;

/**
 * Ad callback that marks an ad as shown and then loads the next interstitial.
 */
public class InterstitialShowCallback extends c.l.b.c.a.l {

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
    public void a() {
        AdShownFlag.shown = true;
        this.adCallback.loadAd(this.activity);
    }

    @Override
    public void b(c.l.b.c.a.a_2 error) {
    }
}
