/*
 * Shows a loaded native ad in the given container. It inflates the small ad layout, fills it with
 * the ad only when AdShownFlag.isShown allows, and replaces whatever the container held.
 */
package app.audio.convert;

import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

import app.ads.loader.AdShownFlag;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    private final ConvertActivity activity;

    private final FrameLayout adContainer;

    public NativeAdLoadedListener(ConvertActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        try {
            NativeAdView adView = (NativeAdView) activity
                    .getLayoutInflater().inflate(
                            R.layout.ad_unit_admob_small, null);
            // When this check fails, the inflated view is still added, just without ad content.
            if (AdShownFlag.isShown(activity)) {
                ConvertActivity.populateNativeAdView(activity, unifiedNativeAd,
                        adView);
            }
            adContainer.removeAllViews();
            adContainer.addView(adView);

        } catch (IllegalStateException e) {
            // An IllegalStateException from inflating or populating is printed and the container
            // keeps its old content.
            e.printStackTrace();
        }
    }
}
