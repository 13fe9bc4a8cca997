/*
 * Text change callback that copies the edited string into the content text view of the activity
 * reached through its holder, so the preview shows each new text.
 */
package app.editor.callbacks;

import app.common.dialog.TextBubbleEditor;

/**
 * Updates subtitle preview when text changes.
 */
public final class SubtitleTextListener implements TextBubbleEditor.TextChangeCallback {

    public final LoggingBubbleListener holder;

    public SubtitleTextListener(LoggingBubbleListener holder) {
        this.holder = holder;
    }

    @Override
    public void onTextChanged2(String text) {
        holder.activity.contentText.setText(text);
    }
}
