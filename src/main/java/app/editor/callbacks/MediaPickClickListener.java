/*
 * Opens the image selector from the editor, passing 1002, false and 6 to
 * Analytics.startImageSelector unchanged.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.Objects;

import app.camera.listeners.Analytics;

public final class MediaPickClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public MediaPickClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // A null activity throws NullPointerException here, before the selector is started.
        Objects.requireNonNull(activity);
        Analytics.startImageSelector(activity, 1002, false, 6);
    }
}
