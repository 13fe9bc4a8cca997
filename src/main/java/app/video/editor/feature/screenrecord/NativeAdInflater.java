package app.video.editor.feature.screenrecord;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

/**
 * Inflates the big native ad layout and puts it in layout in place of whatever was there.
 */
public class NativeAdInflater implements c.l.b.c.a.b0.b_2.c_2 {
    public final ScreenRecordActivity activity;
    public final FrameLayout layout;

    public NativeAdInflater(ScreenRecordActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void a(c.l.b.c.a.b0.b_2 unifiedNativeAd) {
        try {
            final NativeAdView adView = (NativeAdView) activity.getLayoutInflater().
                    inflate(R.layout.ad_unit_admob_big, null);
            // The ad is bound only when the flag is set; otherwise an empty ad view is added.
            if (AdShownFlag.isSet(activity)) {
                ScreenRecordActivity.bindNativeAdView(activity, unifiedNativeAd, adView);
            }
            layout.removeAllViews();
            layout.addView(adView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
