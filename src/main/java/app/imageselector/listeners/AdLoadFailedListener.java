/*
 * Ad listener whose load-failure callback has an empty body, so a failed ad load triggers no
 * action in the selector screen.
 */
package app.imageselector.listeners;

import com.gallery.imageselector.ImageSelectorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdLoadFailedListener extends AdListener {

    public AdLoadFailedListener(ImageSelectorActivity activity) {}

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
