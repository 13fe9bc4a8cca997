package app.music;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ralrorex.photomovie.crop.MusicCropActivity;

/**
 * Ad listener for the crop screen. Its constructor and its load-failure callback both do nothing,
 * so failed ad loads are ignored.
 */
public class MusicCropAdListener extends AdListener {

    public MusicCropAdListener(MusicCropActivity context) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
