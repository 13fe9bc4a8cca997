/*
 * Full-screen callback that InterstitialLoader attaches to each loaded interstitial. It logs show,
 * dismiss and show-failure events, and on show or dismiss it clears the owner's interstitialAd.
 */
package app.ads.loader;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdEventLogger extends FullScreenContentCallback {

    public final InterstitialLoader owner;

    public AdEventLogger(InterstitialLoader interstitialLoader) {
        this.owner = interstitialLoader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.interstitialAd = null;
        Log.e("aaaaa", "MINTER_Dismiss");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show leaves the ad in owner.interstitialAd.
        Log.e("aaaaa", "MINTER_FailToShow");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.e("aaaaa", "MINTER_Show");
        owner.interstitialAd = null;
    }
}
