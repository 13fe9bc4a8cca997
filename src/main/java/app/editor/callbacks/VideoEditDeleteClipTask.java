package app.editor.callbacks;

import app.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

/** Deletes the selected clip; shows error toast on failure. */
public final class VideoEditDeleteClipTask implements Runnable {
    /**
     * Owning activity, also read by the refresh task that runs after removal.
     */
    public final VideoEditActivity activity;

    public VideoEditDeleteClipTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        try {
            // The last remaining clip is never deleted.
            if (VideoEditActivity.videoList.size() > 1) {
                // Holder for the removed index, so the refresh task can choose where to seek.
                f.k.b.i_2 indexHolder = new f.k.b.i_2();

                indexHolder.l = CustomPlayerControlView.currentVideoIndex;
                // Removes the clip from the static list first, then from the clip manager, which
                // runs the refresh task when done.
                VideoEditActivity.videoList.remove(indexHolder.l);
                this.activity.clipManager.removeClip(indexHolder.l, this.activity.clipSources, new VideoEditRefreshClipsTask(this, indexHolder));
            }
        } catch (Exception exception) {
            ToastUtils.makeText(this.activity, "Error!", 0).show();
        }
    }
}
