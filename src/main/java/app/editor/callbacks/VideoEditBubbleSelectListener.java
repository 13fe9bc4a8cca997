/*
 * Makes a tapped bubble the only sticker in edit mode. It brings the bubble to the top of the view
 * stack and points the sticker-edit and multi-track progress lists at the bubble's handle.
 */
package app.editor.callbacks;

import app.anim2.BubbleView;
import app.common.dialog.StickerItem;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditBubbleSelectListener implements BubbleView.BubbleListener {
    public final VideoEditActivity activity;

    public VideoEditBubbleSelectListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBubbleSelected(BubbleView bubbleView) {
        // Clears the edit state of every sticker first, so at most one item, the new bubble, ends
        // up in edit mode.
        if (activity.stickerList != null) {
            for (StickerItem it : activity.stickerList) {
                it.setInEdit(false);
            }
        }
        bubbleView.bringToFront();
        // currentBubble is read on the next lines after selectBubble has run on the activity.
        activity.selectBubble(bubbleView);
        activity.currentBubble.setInEdit(true);
        activity.stickerEditFragment.selectedSticker = activity.currentBubble;
        // Both fragments' timelines get the same bubble handle so their progress controls follow
        // one selection.
        activity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleView);
        activity.multiTrackEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleView);
    }
}
