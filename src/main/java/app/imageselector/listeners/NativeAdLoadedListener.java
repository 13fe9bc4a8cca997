/*
 * Native ad callback. It inflates the small ad layout, fills it with the loaded ad when the shown
 * flag allows, and places it as the only child of the given container.
 */
package app.imageselector.listeners;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;
import com.gallery.imageselector.ImageSelectorActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final ImageSelectorActivity activity;
    public final FrameLayout adContainer;

    public NativeAdLoadedListener(ImageSelectorActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAdLoader) {
        try {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            // When isShown returns false, the ad is not bound, but the empty inflated view is
            // still added to the container.
            if (AdShownFlag.isShown(activity)) {
                ImageSelectorActivity.populateNativeAdView(activity, nativeAdLoader, adView);
            }
            // Existing children are removed first, so repeated loads replace the ad instead of
            // stacking views.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
