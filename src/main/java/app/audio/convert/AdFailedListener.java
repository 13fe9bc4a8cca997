/*
 * Ad listener that keeps nothing from the activity it is given and takes no action when an ad
 * fails to load.
 */
package app.audio.convert;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

public class AdFailedListener extends AdListener {

    public AdFailedListener(ConvertActivity activity) {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError errorCode) {

    }
}
