/*
 * A click listener whose onClick is empty; the constructor's argument is not kept.
 */
package app.editor.callbacks;

import android.view.View;

public final class VideoEditEmptyClick implements View.OnClickListener {
    public VideoEditEmptyClick(CameraController cameraController) {
    }

    @Override
    public final void onClick(View view) {
    }
}
