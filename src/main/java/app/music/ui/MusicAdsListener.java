/*
 * Ad listener that keeps no reference to the given activity and ignores failed ad loads.
 */
package app.music.ui;

import com.base.common.music.MusicActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MusicAdsListener extends AdListener {
    public MusicAdsListener(MusicActivity activity) {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
