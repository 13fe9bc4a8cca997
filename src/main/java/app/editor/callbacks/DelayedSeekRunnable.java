package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class DelayedSeekRunnable implements Runnable {
    public final VideoEditActivity activity;
    public final long time;

    /**
     * time is the player position in the clip where the split confirm cuts it, before the timeline
     * scrolls back to its start.
     */
    public DelayedSeekRunnable(VideoEditActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void run() {
        // Any failure skips the rest, menuState included.
        try {
            activity.splitClip(time);
            activity.scrollTimelineTo(0);
            activity.refreshPlayer();
            activity.editorState = 18;
        } catch (Exception ignored) {
        }
    }
}
