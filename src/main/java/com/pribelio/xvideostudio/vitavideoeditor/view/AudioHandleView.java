/*
 * Holds the state of one draggable handle over an audio clip, as a RelativeLayout. It keeps the
 * handle's start and end times, its scroll bounds, its bubble offset and its touch flags, and it
 * exposes that state through plain getters and setters. Setting a start or end time also writes
 * the value into the attached ClipInfo when one is present. Attach the clip with setAudioInfo
 * before setting times, or the times stay only in this view.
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

import app.player.ClipInfo;
import app.util.common.DisplayUtilKt;

public class AudioHandleView extends RelativeLayout {
    /**
     * Set in the constructor to the runtime class name and used as the log tag in setStartTime.
     */
    public String  className;
    public Paint   linePaint;
    public int     backColor;
    public boolean inRect;

    public void setInControl(boolean inControl) {
        this.inControl = inControl;
    }

    public ClipInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(ClipInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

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

    public void setStartTime(long startTime) {
        // The attached clip's sourceOffset gets the value narrowed to int, so a long past the int
        // range wraps; for example setStartTime(1500) leaves sourceOffset at 1500.
        this.startTime = startTime;
        if (audioInfo != null) {
            audioInfo.sourceOffset = (int)startTime;
        }
        Log.d(className, "setStartTime: startTime = " + startTime);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * As with the start time, the end goes into the clip's clippedEnd as an int, and only when a
     * clip is attached.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (audioInfo != null) {
            audioInfo.clippedEnd = (int)endTime;
        }
    }

    public long    startTime;
    public long    endTime;
    public ClipInfo audioInfo;
    public TextView timeText;

    public int scrollLeft = 0;
    public int scrollRight = 0;
    /**
     * Defaults to whatever DisplayUtilKt.dp(40) returns when the field is initialised.
     */
    public int bubbleTop = DisplayUtilKt.dp(40);

    /**
     * Set only through setInControl and read through getInControl; nothing in this class acts on
     * it.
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

    public ImageView getHandleImage() {
        return handleImage;
    }

    public void setHandleImage(ImageView handleImage) {
        this.handleImage = handleImage;
    }

    public TextView getTimeText() {
        return timeText;
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public boolean getInControl() {
        return inControl;
    }

    public boolean getInRect() {
        return inRect;
    }


    public Paint getLinePaint() {
        return linePaint;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setInRect(boolean inRect) {
        this.inRect = inRect;
    }


    public AudioHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        int bubbleWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        className = getClass().getName();
    }

    public void setInEdit(boolean inEdit) {
    }
}
