/*
 * Google Mobile Ads listener whose constructor takes an Act_MyCreation without storing it; a
 * failed ad load produces no action.
 */
package app.creation.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;

public class CreationAdListener extends AdListener {

  public CreationAdListener(Act_MyCreation act_mycreation) {
  }

  @Override
  public void onAdFailedToLoad(LoadAdError adError) {
  }
}
