/*
 * Export button handler that scans the editor's shared clip list and starts the export only if no
 * clip's media path contains "empty.mp4".
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import kotlin.text.StringsKt;

public final class ExportCheckClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public ExportCheckClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        boolean noEmptyClip = false;

        try {
            VideoEditActivity.SharedState companion = VideoEditActivity.Companion;
            int size = VideoEditActivity.videoBeanList.size();

            // Export only when no clip is the "empty.mp4" placeholder
            int index;
            for (index = 0; index < size; ++index) {
                companion = VideoEditActivity.Companion;
                // The match is case-sensitive, because ignoreCase is false.
                if (StringsKt.contains(VideoEditActivity.videoBeanList.get(index).mediaPath, "empty.mp4", false)) {
                    break;
                }
            }

            // The loop leaves index at size only when nothing matched; an empty list also finds no
            // placeholder, so the export starts.
            if (index >= size) {
                noEmptyClip = true;
            }

            if (noEmptyClip) {
                activity.exportVideo();
            }
        } catch (Exception ignored) {
        }
    }
}
