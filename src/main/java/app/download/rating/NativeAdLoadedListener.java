/*
 * When a native ad finishes loading, inflates the large ad layout and fills it with the ad only if
 * AdShownFlag allows it for this activity. The result then replaces whatever the container held,
 * as its only child.
 */
package app.download.rating;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final Act_Back activity;
    public final FrameLayout adContainer;

    public NativeAdLoadedListener(Act_Back activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_big, null);
            // If this check fails, the inflated layout is still added to the container below,
            // without any ad content.
            if (AdShownFlag.isShown(activity)) {
                Act_Back.populateNativeAdView(activity, nativeAd, adView);
            }

            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }
}
