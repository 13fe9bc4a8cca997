/*
 * Banner ad listener whose load-failure callback does nothing, so a failed banner load leaves the
 * screen unchanged.
 */
package app.download.rating;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

public class BannerAdListener extends AdListener {
    public BannerAdListener(Act_Back activity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Load failures are ignored.
    }
}
