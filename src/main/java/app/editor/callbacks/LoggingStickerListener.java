/*
 * Forwards a text sticker's touch events to the video editor activity. A delete has the activity
 * remove the sticker's view, and an edit has it open the text editor. A select makes the sticker
 * current in both the activity and its sticker panel, and moves the timeline handle to it when the
 * strip exists. Focus is only logged; every other event writes into the activity's fields.
 */
package app.editor.callbacks;

import android.util.Log;

import app.common.dialog.TextSticker;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/** The editor's answer to a text's touches: delete, edit (double tap), select. */
public final class LoggingStickerListener implements TextSticker.OperationListener {
    public final VideoEditActivity activity;

    public LoggingStickerListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(TextSticker sticker) {
        Log.d("LoggingStickerListener", "onDelete");
        activity.deleteStickerView(sticker);
    }

    @Override
    public void onEdit(TextSticker sticker) {
        Log.d("LoggingStickerListener", "onEdit");
        activity.editText(sticker);
        // Set after editText, so typed text comes back through a TextInputCallback that holds this
        // listener.
        activity.textStickerEditor.textChangeListener = new TextInputCallback(this);
    }

    @Override
    public void onSelect(TextSticker sticker) {
        activity.currentTextSticker = sticker;
        activity.stickerEditFragment.selectedSticker = sticker;
        if (activity.stickerEditFragment.progressRecyclerView != null) {
            activity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(sticker);
        }
    }

    @Override
    public void onFocus(TextSticker sticker) {
        Log.d("LoggingStickerListener", "onFocus");
    }
}
