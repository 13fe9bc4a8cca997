/*
 * Operation listener for editor stickers. When a touch on a sticker ends, it makes that sticker
 * the only one in edit mode and stores it as the editor's current sticker. It also shares the
 * sticker with the sticker, overlay and effects fragments and their tracks. When the sticker's
 * delete button is clicked, it removes the sticker from the editor's lists, its container and the
 * track views, and decrements the sticker count.
 */
package app.editor.callbacks;

import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.Objects;

public final class EditBubbleListener implements StickerView2.OperationListener {
    public final VideoEditActivity activity;

    public EditBubbleListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchEnd(StickerView2 stickerView) {
            Objects.requireNonNull(activity);
            if (activity.stickers != null) {
                // Clearing edit mode on every sticker first leaves only the touched one marked
                // after the update below.
                for (StickerItem sticker : activity.stickers) {
                    sticker.setInEdit(false);
                }
            }

            // Raising the view draws the selected sticker above its siblings in the same parent.
            stickerView.bringToFront();
            activity.currentSticker = stickerView;
            activity.selectSticker(stickerView);
            activity.currentSticker.setInEdit(true);
            activity.stickerFragment.currentSticker = activity.currentSticker;
            Objects.requireNonNull(activity.multiTrackFragment);
            activity.overlayFragment.updateSticker(activity.currentSticker);
            activity.fxFragment.currentSticker = activity.currentSticker;
            if (activity.stickers != null && activity.stickers.size() > 0 && activity.stickers.indexOf(activity.currentSticker) != -1) {
                StickerItem sticker = activity.currentSticker;
                sticker.setRotateDegree(sticker.getRotateDegree());
                sticker = activity.currentSticker;
                sticker.setViewHeight(sticker.getViewHeight());
                sticker = activity.currentSticker;
                sticker.setViewWidth(sticker.getViewWidth());
                sticker = activity.currentSticker;
                sticker.setX(sticker.getX());
                sticker = activity.currentSticker;
                sticker.setY(sticker.getY());
            }

            // Each of the three track views moves its bubble handle to this sticker, so the
            // timelines follow the selection.
            activity.stickerFragment.trackView.setCertainBubbleHandleInControl(stickerView);
            activity.multiTrackFragment.trackView.setCertainBubbleHandleInControl(stickerView);
            activity.fxFragment.trackView.setCertainBubbleHandleInControl(stickerView);

    }

    @Override
    public void onDeleteClicked(StickerView2 stickerView) {

            activity.stickers.remove(stickerView);
            activity.stickerContainer.removeView(stickerView);
            stickerView.deleted = true;
            activity.stickerFragment.trackView.removeBubble(stickerView);
            activity.stickerFragment.refreshStickerList();
            activity.stickerFragment.updateStickerTrack();
            activity.multiTrackFragment.removeSticker(stickerView);
            activity.fxFragment.trackView.removeBubble(stickerView);
            // The count drops by one per delete click; the play button reads it to choose between
            // state 10 and state 8.
            --activity.stickerCount;
            activity.stickerViews.remove(stickerView);
    }
}
