package app.imageselector.listeners;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;
import com.gallery.imageselector.ImageSelectorActivity;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Fills the container with the small native ad layout when an ad loads.
 */
public class NativeAdLoadedListener implements c.l.b.c.a.b0.b_2.c_2 {

    public final ImageSelectorActivity activity;
    public final FrameLayout adContainer;

    public NativeAdLoadedListener(ImageSelectorActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void a(c.l.b.c.a.b0.b_2 nativeAdLoader) {
        try {
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            // The ad content is filled in only if the shown flag allows it; the view is added
            // either way.
            if (AdShownFlag.isAdShown(activity)) {
                ImageSelectorActivity.populateNativeAdView(activity, nativeAdLoader, adView);
            }
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
