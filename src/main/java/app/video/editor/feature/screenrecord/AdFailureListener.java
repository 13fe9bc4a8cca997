/*
 * Ad listener that overrides only the load-failure callback; other events keep the AdListener
 * defaults and the activity argument is not stored.
 */
package app.video.editor.feature.screenrecord;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

public class AdFailureListener extends AdListener {

    public AdFailureListener(ScreenRecordActivity activity) {
    }

    // Load failures are ignored.
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
