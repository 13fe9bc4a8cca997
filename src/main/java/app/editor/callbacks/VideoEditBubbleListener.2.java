package app.editor.callbacks;

/**
 * The line of VideoEditBubbleListener.onDeleteClicked that waits for an overlay timeline (the
 * editor's overlayFragment), which nothing in the first commit makes; it follows
 * activity.multiTrackEditFragment.removeBubble(stickerView2).
 */
class VideoEditBubbleListener {
    public void onDeleteClicked(StickerView2 stickerView2) {
        this.activity.overlayFragment.overlayTimeline.removeSticker(stickerView2);
    }
}
