/*
 * Receives a loaded native ad, inflates the small ad layout and puts it into the given container
 * in place of its current children. The ad's content is filled in only when AdShownFlag.isShown
 * reports true for the activity.
 */
package app.creation.ads;

import android.widget.FrameLayout;

import app.ads.loader.AdShownFlag;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class NativeAdHolder implements NativeAd.OnNativeAdLoadedListener {

  public final Act_MyCreation creation;
  public final FrameLayout container;

  public NativeAdHolder(Act_MyCreation act_mycreation, FrameLayout frameLayout) {
    creation = act_mycreation;
    container = frameLayout;
  }

  @Override
  public void onNativeAdLoaded(NativeAd nativeAd) {
    try {
      NativeAdView nativeAdView = (NativeAdView) creation
          .getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
      // When the flag is false, the unfilled layout is still added to the container.
      if (AdShownFlag.isShown(creation)) {
        Act_MyCreation.populateNativeAdView(creation, nativeAd, nativeAdView);
      }

      container.removeAllViews();
      container.addView(nativeAdView);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

}
