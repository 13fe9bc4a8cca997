/*
 * Ad listener for a CompressActivity: a failed ad load arrives here and triggers no action, so the
 * screen stays as it was.
 */
package app.audio.v4;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

public class AdFailedListener extends AdListener {
  public AdFailedListener(CompressActivity activity) {
    super();
  }

  @Override
  public void onAdFailedToLoad(LoadAdError loadAdError) {

  }
}
