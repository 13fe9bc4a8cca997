/*
 * Shows a loaded native ad in the crop screen's container. It inflates the small ad layout, fills
 * the layout from the ad only when AdShownFlag reports true, and then replaces whatever the
 * container held with the new view.
 */
package app.music;

import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrorex.photomovie.crop.MusicCropActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.ads.loader.AdShownFlag;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final FrameLayout adContainer;
    public final MusicCropActivity activity;

    public NativeAdLoadedListener(MusicCropActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            // The view is added to the container below in either case; when the flag is false it
            // goes in unfilled.
            if (AdShownFlag.isShown(activity))
                MusicCropActivity.populateNativeAd(activity, nativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
