/*
 * Receives a loaded native ad, inflates the small ad layout and makes that layout the only child
 * of the container. The layout is filled with the ad's content only when AdShownFlag reports true
 * for the activity; otherwise the unfilled layout is still added.
 */
package app.music.ui;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;
import com.base.common.music.MusicActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class AdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    public final MusicActivity activity;
    public final FrameLayout adContainer;

    public AdLoadedHandler(MusicActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // Inflating with a null parent means the root's XML layout params are not applied;
            // addView on the container gives it default ones.
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            if (AdShownFlag.isShown(activity)) {
                MusicActivity.populateNativeAdView(activity, nativeAd, adView);
            }
            // Clearing first keeps at most one ad view in the container across repeated loads.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
