/*
 * Leaves the splash screen for StartActivity. If the network is available and an interstitial ad
 * unit id is set, it also shows the interstitial that InterstitialLoader has preloaded. After the
 * ad is dismissed, it sets AdShownFlag.shown and starts loading the next ad. A failure to show is
 * ignored, and exceptions in the ad path are only printed.
 */
package app.editor.callbacks;

import android.content.Intent;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;
import app.network.NetworkUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.pribelio.xvideostudio.vitavideoeditor.Act.StartActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.SplashActivity;

public class SplashNavigationTask implements Runnable {
    public final SplashActivity activity;

    public SplashNavigationTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Navigation happens first, so StartActivity opens whether or not an ad is shown.
        activity.startActivity(new Intent(activity, StartActivity.class));
        activity.overridePendingTransition(R.anim.activity_in, 0);
        InterstitialLoader adLoader = InterstitialLoader.getInstance();
        // The ad is read once, at this moment; it is null if loading has not finished.
        InterstitialAd ad = adLoader.interstitialAd;

        // interstitialAdUnitId must be non-null, since length() is called outside the try. An
        // empty id skips the ad entirely.
        if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "adlog  ");
            try {
                if (ad != null) {
                    ad.show(activity);
                }
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdShownFlag.shown = true;
                        // Reloading through the same loader keeps an ad ready for the next time it
                        // is shown.
                        adLoader.loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
