/*
 * Attaches RecyclerTouchListener's behaviour to a RecyclerView and adds nothing beyond keeping the
 * editor activity.
 */
package app.editor.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.RecyclerTouchListener;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditBubbleViewHolder extends RecyclerTouchListener {
    public final VideoEditActivity activity;

    public VideoEditBubbleViewHolder(VideoEditActivity videoEditActivity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = videoEditActivity;
    }
}
