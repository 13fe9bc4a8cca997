/*
 * Reacts to sticker views being touched or deleted, keeping the activity's sticker list, the
 * sticker layout and the timeline panels in step. onTouchEnd makes the touched sticker the only
 * one in edit mode, brings it to the front, and binds it as the current sticker in the timeline
 * and animation fragments. onDeleteClicked takes the sticker out of the list, the layout and every
 * timeline that shows it, then decrements stickerCount.
 */
package app.editor.callbacks;

import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.ArrayList;
import java.util.Iterator;

/** Selection and delete callbacks for sticker views. */
public final class VideoEditBubbleListener implements StickerView2.OperationListener {
    public final VideoEditActivity activity;

    public VideoEditBubbleListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void onTouchEnd(StickerView2 stickerView2) {
        // Every sticker leaves edit mode first, so that afterwards only the touched one is in edit
        // mode; a null list is skipped.
        ArrayList<StickerItem> stickers = this.activity.stickerList;
        if (stickers != null) {
            Iterator<StickerItem> it = stickers.iterator();
            while (it.hasNext()) {
                it.next().setInEdit(false);
            }
        }
        // Raised to the top of its parent, so a sticker that overlaps others draws above them and
        // is first to receive touches.
        stickerView2.bringToFront();
        // currentSticker must be set first, because the lines below read it.
        this.activity.currentSticker = stickerView2;
        this.activity.selectSticker(stickerView2);
        this.activity.currentSticker.setInEdit(true);
        this.activity.timelineFragment.selectedSticker = this.activity.currentSticker;
        this.activity.multiTrackEditFragment.getClass();
        this.activity.stickerAnimationFragment.bindSticker(this.activity.currentSticker);

        ArrayList<StickerItem> stickerList = this.activity.stickerList;
        // Each property is read and written back with its own value, and only when the sticker is
        // in stickerList; an empty list, or a sticker missing from it, skips this step.
        if (stickerList != null && stickerList.size() > 0 && this.activity.stickerList.indexOf(this.activity.currentSticker) != -1) {
            this.activity.currentSticker.setRotateDegree(this.activity.currentSticker.getRotateDegree());
            this.activity.currentSticker.setViewHeight(this.activity.currentSticker.getViewHeight());
            this.activity.currentSticker.setViewWidth(this.activity.currentSticker.getViewWidth());
            this.activity.currentSticker.setX(this.activity.currentSticker.getX());
            this.activity.currentSticker.setY(this.activity.currentSticker.getY());
        }

        // Both timeline panels mark this sticker's bubble handle as the one in control.
        this.activity.timelineFragment.progressRecyclerView.setCertainBubbleHandleInControl(stickerView2);
        this.activity.multiTrackEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(stickerView2);
    }

    @Override
    public void onDeleteClicked(StickerView2 stickerView2) {
        // The flag is set after the view leaves the list and layout, so code still holding the
        // view can check it.
        this.activity.stickerList.remove(stickerView2);
        this.activity.stickerLayout.removeView(stickerView2);
        stickerView2.deleted = true;
        this.activity.timelineFragment.progressRecyclerView.removeBubbleHandle(stickerView2);
        this.activity.timelineFragment.updateEditButtons();
        this.activity.timelineFragment.updateDeleteButtons();
        this.activity.multiTrackEditFragment.removeBubble(stickerView2);
        // the overlay timeline: the remove-background panel's, once its view is made
        if (this.activity.removeBgFragment.timelineView != null) {
            this.activity.removeBgFragment.timelineView.removeBubbleHandle(stickerView2);
        }
        VideoEditActivity videoEditActivity = this.activity;
        // stickerCount drops by one on each delete; VideoEditStickerClick reads it to decide
        // whether to open the sticker menu.
        videoEditActivity.stickerCount--;
    }
}
