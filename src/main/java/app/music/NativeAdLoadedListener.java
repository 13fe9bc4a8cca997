package app.music;

import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrorex.photomovie.crop.MusicCropActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.ads.loader.AdShownFlag;

public class NativeAdLoadedListener implements c.l.b.c.a.b0.b_2.c_2 {
    public final FrameLayout adContainer;
    public final MusicCropActivity activity;

    public NativeAdLoadedListener(MusicCropActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void a(c.l.b.c.a.b0.b_2 nativeAd) {
        try {
            // Inflated with no parent, so the layout params come from the container when the view
            // is added.
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            // When the flag is off, the blank ad view is still added and replaces whatever the
            // container held.
            if (AdShownFlag.isEnabled(activity))
                MusicCropActivity.populateNativeAd(activity, nativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
