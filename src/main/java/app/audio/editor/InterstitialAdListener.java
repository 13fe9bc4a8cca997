/*
 * Full-screen ad callback for AudioEditFragment: after an interstitial is dismissed it sets the
 * global AdShownFlag.shown and asks the loader to fetch the next ad for the host's activity. A
 * failure to show is ignored.
 */
package app.audio.editor;

import app.ads.loader.AdShownFlag;
import app.ads.loader.InterstitialLoader;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAdListener extends FullScreenContentCallback {
    public final AudioEditFragment host;
    public final InterstitialLoader adLoader;

    public InterstitialAdListener(AudioEditFragment host, InterstitialLoader adLoader) {
        this.host = host;
        this.adLoader = adLoader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdShownFlag.shown = true;
        this.adLoader.loadAd(this.host.getActivity());
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
