/*
 * Wraps RecyclerTouchListener for the clip strip's RecyclerView and keeps the editor activity in a
 * public final field. It overrides nothing, so all touch handling is the superclass's.
 */
package app.editor.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.RecyclerTouchListener;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/** The clip strip's touch listener: a long press on a clip starts dragging it in the editor. */
public class VideoListTouchListener extends RecyclerTouchListener {
    public final VideoEditActivity activity;

    public VideoListTouchListener(RecyclerView recyclerView, VideoEditActivity activity) {
        super(recyclerView);
        this.activity = activity;
    }
}
