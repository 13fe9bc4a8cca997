/*
 * When a bubble is chosen, ends edit mode on every sticker, raises the bubble to the top of its
 * parent's drawing order and makes it the activity's selected bubble. The selection is then handed
 * to the text panel, the input panel and both bubble timelines.
 */
package app.editor.callbacks;

import app.anim2.BubbleView;
import app.common.dialog.StickerItem;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Selects a bubble and binds control panels.
 */
public final class BubbleSelectionListener implements BubbleView.BubbleListener {

    public final VideoEditActivity activity;

    public BubbleSelectionListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBubbleSelected(BubbleView container) {
        ArrayList<StickerItem> collection = activity.stickerList;

        // A null sticker list is skipped and selection still goes ahead.
        if (collection != null) {
            Iterator<StickerItem> iterator = collection.iterator();

            while (iterator.hasNext()) {
                StickerItem sticker = iterator.next();
                sticker.setInEdit(false);
            }
        }

        container.bringToFront();
        activity.selectBubble(container);
        // This reads the field set by selectBubble, so selectBubble must run before these lines.
        activity.selectedBubble.setInEdit(true);
        activity.textPanel.activeBubble = activity.selectedBubble;
        activity.inputPanel.bindBubble(activity.selectedBubble);
        activity.textPanel.bubbleTimeline.setCertainBubbleHandleInControl(container);
        activity.stylePanel.bubbleTimeline.setCertainBubbleHandleInControl(container);
    }
}
