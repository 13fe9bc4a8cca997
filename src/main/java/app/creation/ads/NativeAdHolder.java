package app.creation.ads;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import c.l.b.c.a.b0.b_2;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class NativeAdHolder implements b_2.c_2 {

  public final Act_MyCreation creation;
  public final FrameLayout container;

  public NativeAdHolder(Act_MyCreation act_mycreation, FrameLayout frameLayout) {
    creation = act_mycreation;
    container = frameLayout;
  }

  /**
   * Replaces whatever the container held with a freshly inflated small native ad view.
   */
  @Override
  public void a(b_2 nativeAd) {
    try {
      NativeAdView nativeAdView = (NativeAdView) creation
          .getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
      // The view is still added when showing is not allowed, just without being filled from the
      // ad.
      if (AdShownFlag.canShow(creation)) {
        Act_MyCreation.populateNativeAdView(creation, nativeAd, nativeAdView);
      }

      container.removeAllViews();
      container.addView(nativeAdView);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

}
