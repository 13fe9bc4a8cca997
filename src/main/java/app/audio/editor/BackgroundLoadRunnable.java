/*
 * Delivers a background choice held in AppConfig to the fragment's listener, then sets
 * backGroundType to 0 so the choice is not applied again. Type 1 passes the gradient id. Type 2
 * decodes an image from the app assets at backGroundBitmapUrl and passes both the bitmap and the
 * path. Any other type does nothing.
 */
package app.audio.editor;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.editor.task.AppConfig;

import java.io.InputStream;

public final class BackgroundLoadRunnable implements Runnable {

    public final BackgroundFragment fragment;

    public BackgroundLoadRunnable(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (AppConfig.backGroundType == 1) {
            try {
                BackgroundFragment.BackgroundEditListener listener = this.fragment.listener;
                int gradientDrawableId = (int) AppConfig.backGroundGradientId;
                listener.onGradientSelected(gradientDrawableId);

                // The reset sits inside the try, so if the listener call throws, the type stays 1
                // and the next run tries again.
                AppConfig.backGroundType = 0;
            } catch (Exception e) {
                // ignored
            }
        } else if (AppConfig.backGroundType == 2 && AppConfig.backGroundBitmapUrl != null) {
            Bitmap bitmap = null;
            InputStream is = null;
            Activity activity = this.fragment.getActivity();
            Resources resources = activity != null ? activity.getResources() : null;
            AssetManager assetManager = resources != null ? resources.getAssets() : null;
            try {
                // Without an attached activity there is no AssetManager, and is stays null.
                if (assetManager != null) {
                    is = assetManager.open(AppConfig.backGroundBitmapUrl);
                }

                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                // ignored
            }
            // The stream is closed in its own try, so a failure on close cannot discard a bitmap
            // that was already decoded.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // ignored
            }
            // The listener is told only when decoding produced a bitmap.
            if (bitmap != null) {
                BackgroundFragment.BackgroundEditListener listener = this.fragment.listener;

                String bitmapUrl = AppConfig.backGroundBitmapUrl;
                listener.onImageSelected(bitmap, bitmapUrl);
            }

            // Unlike type 1, this reset happens even when decoding failed. A type of 2 with a null
            // URL is left unchanged.
            AppConfig.backGroundType = 0;
        }

    }
}
