/*
 * Text-change callback for the bubble editor that writes each new text into contentText on the
 * activity held by the given listener.
 */
package app.editor.callbacks;

import app.common.dialog.TextBubbleEditor;

public final class TextBindingCallback implements TextBubbleEditor.TextChangeCallback {
    public final LoggingBubbleListener holder;

    public TextBindingCallback(LoggingBubbleListener loggingBubbleListener) {
        this.holder = loggingBubbleListener;
    }

    @Override
    public void onTextChanged2(String text) {
        // The text is set as received; a null text is passed straight to setText.
        holder.activity.contentText.setText(text);
    }
}
