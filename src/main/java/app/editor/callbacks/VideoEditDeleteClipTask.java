/*
 * Removes the clip at the player's current index from the shared clip list and from the
 * concatenated media source. Once the source has finished removing it, VideoEditRefreshClipsTask
 * runs on the activity's handler to bring the editor back in step.
 */
package app.editor.callbacks;

import android.widget.Toast;

import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import kotlin.jvm.internal.Ref;

/** Deletes the selected clip; shows error toast on failure. */
public final class VideoEditDeleteClipTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditDeleteClipTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        try {
            // Deletion needs at least two clips, so the last remaining clip is never removed; with
            // one clip nothing happens.
            if (VideoEditActivity.videoBeanList.size() > 1) {
                // The index is held in an IntRef so the follow-up task sees the same position that
                // was removed.
                Ref.IntRef indexHolder = new Ref.IntRef();

                indexHolder.element = CustomPlayerControlView.currentVideoIndex;
                VideoEditActivity.videoBeanList.remove(indexHolder.element);
                // videoBeanList is shrunk before the media source, so both drop the same position.
                this.activity.concatenatedSource.removeMediaSource(indexHolder.element, this.activity.handler, new VideoEditRefreshClipsTask(this, indexHolder));
            }
        } catch (Exception exception) {
            ToastUtils.makeText(this.activity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
