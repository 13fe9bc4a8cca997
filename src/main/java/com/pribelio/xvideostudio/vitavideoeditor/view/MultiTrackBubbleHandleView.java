/*
 * Holds the state of one bubble handle on a multi-track timeline: its time range, scroll offsets,
 * paint, colour, vertical offset and an optional linked StickerItem. It adds no drawing or layout
 * code to RelativeLayout. Setting the start or end time also pushes it to the linked StickerItem,
 * keeping both in step once linked.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.dialog.StickerItem;
import app.util.common.DisplayUtilKt;

public  class MultiTrackBubbleHandleView extends RelativeLayout{
    public Paint linePaint;
    public int backColor;

    /**
     * No check keeps startTime at or below endTime.
     */
    public long startTime,endTime;
    public  int scrollLeft =0,scrollRight=0;

    public TextView label;
    public ImageView icon;
    public int bubbleTop = DisplayUtilKt.dp(45);

    public StickerItem baseImageView;

    Rect selectRect = new Rect();
    /**
     * Field initialisers run after the RelativeLayout constructor, so getContext() already works
     * here; the width is read once, at construction.
     */
    int VideoScreenWidth  = getContext().getResources().getDisplayMetrics().widthPixels;
    public MultiTrackBubbleHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint getLinePaint() {
        return linePaint;
    }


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



    public int getBubbleTop() {
        return bubbleTop;
    }

    public void setBubbleTop(int bubbleTop) {
        this.bubbleTop = bubbleTop;
    }


    public void setInControl(boolean inControl) {

    }
    public void setInRect(boolean inRect) {

    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public StickerItem getBaseImageView() {
        return baseImageView;
    }

    public void setBaseImageView(StickerItem baseImageView) {
        this.baseImageView = baseImageView;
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // The null check lets times be set before setBaseImageView; linking an item later does not
        // copy these times to it.
        if(baseImageView!=null){
            baseImageView.setStartTime(startTime);
        }
    }


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // Same mirroring as setStartTime, for the end of the range.
        if(baseImageView!=null){
            baseImageView.setEndTime(endTime);
        }
    }

}
