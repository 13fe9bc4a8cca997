/*
 * Opens the My Creation screen from the home screen and may also show an interstitial ad.
 * AdShownFlag.shown is shared static state: when it is set, the click only opens the screen and
 * clears the flag. When it is not set, the screen opens and the ad preloaded in the
 * InterstitialLoader singleton is shown, provided a network is available and an ad unit id exists.
 * Dismissing the ad sets the flag again, so the next click skips the ad.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;
import app.network.NetworkUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainCreationClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainCreationClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        final InterstitialLoader loader;
        // The flag is cleared here, so only the one click right after a dismissed ad goes without
        // an ad.
        if (AdShownFlag.shown) {
            AdShownFlag.shown = false;
            Intent intent = new Intent(this.activity, Act_MyCreation.class);
            this.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.activity, Act_MyCreation.class);
            this.activity.startActivity(intent);
            loader = InterstitialLoader.getInstance();
            final InterstitialAd interstitialAd = loader.interstitialAd;
            // The ad path needs both a network connection and a non-empty interstitial unit id;
            // without either, the screen opens with no ad.
            if (NetworkUtils.isNetworkAvailable(this.activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show(this.activity);
                    }
                    // On dismissal the flag is set and a new ad is requested, because an
                    // interstitial can be shown only once.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdShownFlag.shown = true;
                            loader.loadAd(MainCreationClick.this.activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error2) {
                        }
                    });
                } catch (Exception exception) {
                    // Any exception from showing the ad is only printed; the screen has already
                    // been started.
                    exception.printStackTrace();
                }
            }
        }
    }
}
