package app.editor.callbacks;

import app.common.dialog.TextSticker;
import app.common.dialog.TextStickerEditor;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * TextChangeCallback — A callback that propagates text changes from a
 * text editor back to the activity's current text sticker. If the
 * current text sticker is set, updates its text and passes it on to
 * the timeline and detail fragments.
 */
public final class TextChangeCallback implements TextStickerEditor.TextChangeListener {

    /**
     * Gives access to the activity holding the current text sticker.
     */
    public final LoggingStickerListener parent;

    public TextChangeCallback(LoggingStickerListener parent) {
        this.parent = parent;
    }

    /**
     * Each time the text editor changes, update the text sticker and
     * pass it to the timeline and detail fragments.
     */
    @Override
    public void onTextChange(String newText) {
        // Edits with no current text sticker are ignored.
        TextSticker sticker = parent.activity.currentTextSticker;
        if (sticker != null) {
            sticker.setText(newText);
            VideoEditActivity activity = parent.activity;
            // The sticker is read again from the activity so both fragments get the same object
            // that was just changed.
            activity.timelineFragment.refreshBubble(activity.currentTextSticker);
            VideoEditActivity activity1 = parent.activity;
            activity1.multiTrackEditFragment.refreshBubble(activity1.currentTextSticker);
        }
    }
}
