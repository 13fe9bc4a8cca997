package app.ads.loader;

import android.util.Log;

import c.l.b.c.a.l;

/**
 * Clears the owner's interstitial once it is shown or dismissed, so the same ad is not shown
 * twice.
 */
public class AdEventLogger extends l {

    public final InterstitialLoader owner;

    public AdEventLogger(InterstitialLoader interstitialLoader) {
        this.owner = interstitialLoader;
    }

    @Override
    public void a() {
        owner.interstitialAd = null;
        Log.e("aaaaa", "MINTER_Dismiss");
    }

    @Override
    public void b(c.l.b.c.a.a_2 adError) {
        Log.e("aaaaa", "MINTER_FailToShow");
    }

    @Override
    public void c() {
        Log.e("aaaaa", "MINTER_Show");
        owner.interstitialAd = null;
    }
}
