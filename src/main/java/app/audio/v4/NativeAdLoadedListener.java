/*
 * Puts a loaded native ad into the given container, replacing whatever the container held.
 */
package app.audio.v4;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final CompressActivity activity;
    public final FrameLayout container;

    public NativeAdLoadedListener(CompressActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        try {
            NativeAdView adView =
                    (NativeAdView)
                            activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);

            // The view is filled with the ad only when AdShownFlag.isShown(activity) is true, but
            // it is added to the container in either case.
            if (AdShownFlag.isShown(activity)) {
                CompressActivity.populateNativeAdView(activity, ad, adView);
            }
            container.removeAllViews();
            container.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
