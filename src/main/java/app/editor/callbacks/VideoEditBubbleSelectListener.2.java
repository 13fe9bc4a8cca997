package app.editor.callbacks;

/**
 * The line of VideoEditBubbleSelectListener.onBubbleSelected that waits for the text panel
 * (AddTextFragment as the editor's textFragment, with a currentBubble); it follows
 * activity.currentBubble.setInEdit(true).
 */
class VideoEditBubbleSelectListener {
    public void onBubbleSelected(BubbleView bubbleView) {
        activity.textFragment.currentBubble = activity.currentBubble;
    }
}
