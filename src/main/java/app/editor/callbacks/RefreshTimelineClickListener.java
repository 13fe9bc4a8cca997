/*
 * Click handler that refreshes the player and rebuilds the timeline. It gives the multi-track
 * progress view the current clip count, reloads that fragment's thumbnails and resets the editor
 * state to 0.
 */
package app.editor.callbacks;

import android.view.View;

import app.audio.editor.MultiTrackEditFragment;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

public final class RefreshTimelineClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public RefreshTimelineClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.refreshPlayer();
        activity.rebuildTimeline();
        MultiTrackEditFragment fragment = activity.multiTrackEditFragment;
        int size = VideoEditActivity.videoBeanList.size();
        MultiTrackProgressRecyclerView trackView = fragment.progressRecyclerView;
        // The progress view can be null here; then only the thumbnails are reloaded, with false.
        if(trackView != null) {
            trackView.setVideoBeanListSize(size);
        }

        fragment.loadThumbnails(false);
        activity.editorState = 0;
    }
}
