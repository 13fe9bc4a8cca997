/*
 * Ad listener that handles only load failures, passing a prefix builder, the error's message and a
 * tag to ViewStringHelper.logAppendedError.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.Act.StartActivity;

public class AdFailCallback extends AdListener {

    /**
     * The activity argument is not stored.
     */
    public AdFailCallback(StartActivity startActivity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("ad fail "), loadAdError.getMessage(), "juli ");
    }
}
