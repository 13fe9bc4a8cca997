/*
 * Lazily created singleton that requests an interstitial ad and keeps the latest loaded one in
 * interstitialAd. Each loadAd call takes the current unit id and sends a default request. On
 * success it stores the ad and attaches an AdEventLogger, which nulls the field again once the ad
 * is shown or dismissed. A failure also leaves the field null.
 */
package app.ads.loader;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoader {
    public static InterstitialLoader instance;

    public static String adUnitId;
    public InterstitialAd interstitialAd;

    public static InterstitialLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialLoader();
        }
        return instance;
    }

    public void loadAd(Context context) {

        // The id is copied on each call, so a changed AdUnitIds value applies from the next load.
        adUnitId = AdUnitIds.interstitialAdUnitId;
        AdRequest build = new AdRequest.Builder().build();

        InterstitialAd.load(context, adUnitId, build, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops any ad loaded earlier.
                interstitialAd = null;
                Log.e("aaaaaa", "FailAD");
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {

                interstitialAd = ad;
                // 设置广告监听
                interstitialAd.setFullScreenContentCallback(new AdEventLogger(InterstitialLoader.this));
            }
        });
    }
}
