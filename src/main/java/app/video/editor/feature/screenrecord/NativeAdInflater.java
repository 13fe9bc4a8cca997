/*
 * Fills a container once a native ad loads: inflates the big ad layout, binds the ad through
 * ScreenRecordActivity when AdShownFlag allows, then puts the view into the layout.
 */
package app.video.editor.feature.screenrecord;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

public class NativeAdInflater implements NativeAd.OnNativeAdLoadedListener {
    public final ScreenRecordActivity activity;
    public final FrameLayout layout;

    public NativeAdInflater(ScreenRecordActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        try {
            final NativeAdView adView = (NativeAdView) activity.getLayoutInflater().
                    inflate(R.layout.ad_unit_admob_big, null);
            // When isShown returns false the inflated view is still added, only without ad content
            // bound to it.
            if (AdShownFlag.isShown(activity)) {
                ScreenRecordActivity.bindNativeAdView(activity, unifiedNativeAd, adView);
            }
            // Cleared first so a later load replaces the earlier ad instead of stacking a second
            // view.
            layout.removeAllViews();
            layout.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
