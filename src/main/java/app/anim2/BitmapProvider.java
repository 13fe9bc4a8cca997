/*
 * Maps a Lottie image asset to the Bitmap to draw for it.
 */
package app.anim2;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

public interface BitmapProvider {
    Bitmap loadBitmap(LottieImageAsset asset);
}
