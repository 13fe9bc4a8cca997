/*
 * Holds the state of one handle for a timed sticker, as a RelativeLayout. It keeps the handle's
 * start and end times, its scroll bounds, its bubble offset and its touch flags. Setting either
 * time also passes the value on to the attached StickerItem, so attach it with setBaseImageView
 * before setting times if the sticker should follow. The other setters only store their values.
 */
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

public class BubbleHandleView extends RelativeLayout {
    /**
     * Set in the constructor to the runtime class name and used as the log tag in setStartTime.
     */
    public String         className;
    public Paint          linePaint;
    public int            backColor;
    public boolean        inRect;
    public TextView       timeText;

    public int getBubbleTop() {
        return bubbleTop;
    }

    public void setBubbleTop(int bubbleTop) {
        this.bubbleTop = bubbleTop;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }



    /**
     * Written only by the setters below, which also pass the value on to baseImageView.
     */
    public long startTime;
    public long endTime;

    public int scrollLeft = 0;
    public int scrollRight = 0;
    /**
     * Defaults to whatever DisplayUtilKt.dp(40) returns when the field is initialised.
     */
    public int bubbleTop = DisplayUtilKt.dp(40);

    public void setInControl(boolean inControl) {
        this.inControl = inControl;
    }

    /**
     * Set through setInControl; nothing in this class reads it.
     */
    public boolean inControl = false;

    public int getScrollLeft() {
        return scrollLeft;
    }

    public void setScrollLeft(int scrollLeft) {
        this.scrollLeft = scrollLeft;
    }

    public int getScrollRight() {
        return scrollRight;
    }

    public void setScrollRight(int scrollRight) {
        this.scrollRight = scrollRight;
    }

    public ImageView handleImage;


    public Paint getLinePaint() {
        return linePaint;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setInRect(boolean inRect) {
        this.inRect = inRect;
    }

    public BubbleHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        int bubbleWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        className = getClass().getName();
    }

    /**
     * The sticker that receives this handle's times; while it is null, times are kept only here.
     */
    public StickerItem baseImageView;

    public StickerItem getBaseImageView() {
        return baseImageView;
    }

    public void setBaseImageView(StickerItem baseImageView) {
        this.baseImageView = baseImageView;
    }

    /**
     * The full long goes to the sticker's setStartTime; no narrowing happens in this method.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if(baseImageView != null) {
            baseImageView.setStartTime(startTime);
        }
        Log.d(className, "setStartTime: startTime = " + startTime);
    }

    /**
     * Like setStartTime, the end is passed to the sticker only when one is attached, and without
     * logging.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if(baseImageView != null) {
            baseImageView.setEndTime(endTime);
        }
    }
}
