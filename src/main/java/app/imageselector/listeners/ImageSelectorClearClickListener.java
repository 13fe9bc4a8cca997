/*
 * Click handler for the clear control. It first hides the activity's clear view and then checks
 * that the stored activity reference is non-null.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

import java.util.Objects;

public class ImageSelectorClearClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorClearClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearView.setVisibility(View.GONE);
        Objects.requireNonNull(activity);
        throw null;
    }
}
