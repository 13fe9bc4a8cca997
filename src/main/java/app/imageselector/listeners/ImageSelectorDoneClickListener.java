/*
 * Click handler that passes a tap on the done control straight to the activity's onDone, with no
 * checks of its own.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class ImageSelectorDoneClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorDoneClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onDone();
    }
}
