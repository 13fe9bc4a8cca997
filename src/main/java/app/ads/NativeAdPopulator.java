/*
 * Receives a loaded native ad and puts a freshly inflated large ad layout into the given
 * container. The layout is filled from the ad only when AdShownFlag reports true for the activity.
 * Any IllegalStateException from inflating, filling or inserting is printed and swallowed.
 */
package app.ads;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.Act.StartActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class NativeAdPopulator implements NativeAd.OnNativeAdLoadedListener {
    public final StartActivity activity;
    public final FrameLayout container;

    public NativeAdPopulator(StartActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        try {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_big, null);
            // When the flag is false, the layout is still added, just without ad content.
            if (AdShownFlag.isShown(activity)) {
                StartActivity.populateAdView(activity, ad, adView);
            }

            // Earlier children are removed so the container holds only this ad view.
            container.removeAllViews();
            container.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
