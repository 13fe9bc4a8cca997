package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.common.dialog.StickerItem;
import app.util.common.DisplayUtilKt;

/**
 * The rest of BubbleHandleView: the sticker it handles (StickerItem) and the setters of its
 * span, which pass the span on to that sticker. They join with the stickers.
 */
class BubbleHandleView {

    public StickerItem baseImageView;

    public StickerItem getBaseImageView() {
        return baseImageView;
    }

    public void setBaseImageView(StickerItem baseImageView) {
        this.baseImageView = baseImageView;
    }

    /**
     * Forwards the new start to baseImageView if one is attached; with none, only this view's
     * field changes.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if(baseImageView != null) {
            baseImageView.setStartTime(startTime);
        }
        Log.d(className, "setStartTime: startTime = " + startTime);
    }

    /**
     * Forwards the end to baseImageView when attached; nothing checks it is after the start.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if(baseImageView != null) {
            baseImageView.setEndTime(endTime);
        }
    }
}
