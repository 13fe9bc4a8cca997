/*
 * Routes a bubble's callbacks to the editor activity by writing the activity's fields directly:
 * the tapped bubble, the text editor created on first use and the sticker fragment's selection.
 * Every callback except the touch end logs its name under one tag.
 */
package app.editor.callbacks;

import android.util.Log;

import app.common.dialog.BubbleTextView;
import app.common.dialog.TextBubbleEditor;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/** The editor's answer to a bubble text's touches: delete, edit (double tap), mirror, select. */
public final class LoggingBubbleListener implements BubbleTextView.OperationListener {
    public final VideoEditActivity activity;

    public LoggingBubbleListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onDeleteClick");
        // Removing the view and its record is left entirely to the activity.
        activity.deleteStickerView(bubbleTextView);
    }

    @Override
    public void onItemClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onItemClick");
        // The bubble's double tap opens its text editor; the typed text goes on the bubble.
        activity.contentText = bubbleTextView;
        // The editor is created once and reused, and its text callback is bound only at creation,
        // so later taps keep that same callback.
        if (activity.textBubbleEditor == null) {
            activity.textBubbleEditor = new TextBubbleEditor(activity);
            activity.textBubbleEditor.textChangeCallback = new TextBindingCallback(this);
        }
        // Opens the editor on the bubble's current text so the user edits from it.
        activity.textBubbleEditor.show2(bubbleTextView.getmStr(), bubbleTextView);
    }

    @Override
    public void onMirrorClick(BubbleTextView bubbleTextView) {
        Log.d("LoggingBubbleListener", "onMirrorClick");
    }

    @Override
    public void onTouchFinished(BubbleTextView bubbleTextView) {
        activity.stickerEditFragment.selectedSticker = bubbleTextView;
        // The progress list may not exist yet, so the selection is stored first and the list is
        // told only when it is present.
        if (activity.stickerEditFragment.progressRecyclerView != null) {
            activity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleTextView);
        }
    }
}
