package app.editor.callbacks;

import android.util.Log;

import app.common.dialog.BubbleTextView;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/** The editor's answer to a bubble text's touches: delete, mirror, select. */
public final class LoggingBubbleListener implements BubbleTextView.OperationListener {
    public final VideoEditActivity activity;

    public LoggingBubbleListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onDeleteClick");
        activity.deleteStickerView(bubbleTextView);
    }

    @Override
    public void onItemClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onItemClick");
    }

    @Override
    public void onMirrorClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onMirrorClick");
    }

    @Override
    public void onTouchFinished(BubbleTextView bubbleTextView) {
        activity.stickerEditFragment.selectedSticker = bubbleTextView;
        if (activity.stickerEditFragment.progressRecyclerView != null) {
            activity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleTextView);
        }
    }
}
