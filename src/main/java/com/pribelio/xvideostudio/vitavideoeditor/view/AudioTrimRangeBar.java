/*
 * Draws and drives an audio trim range on top of a horizontally scrolling RecyclerView. Overlay
 * views made by inflateChildLayouts are sized in onMeasure, placed in onLayout from pixel fields,
 * and drawn over the list in dispatchDraw. onTouchEvent hit-tests the rects captured at the last
 * layout, moves the left or right edge or the play line, and on release turns the edges into
 * milliseconds to clip and replay the audio through TrimAudioFragment. Pixels and time are linked
 * by a head offset of dp(40) plus rangeWidth pixels spanning duration ms. Call setDuration and
 * setRangeWidth before setting times, and call inflateChildLayouts before the first measure.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoBean;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import app.audio.editor.TrimAudioFragment;
import app.audio.editor.VisualizerSetupTask;
import app.media.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import app.util.common.DisplayUtilKt;

public class AudioTrimRangeBar extends RecyclerView {
    /**
     * The hit rects are copied from the overlays at the end of each onLayout, so ACTION_DOWN tests
     * touches against the last laid-out positions.
     */
    public               Rect                 scrollPanelRect;
    public               Rect                 leftMaskRect;
    public               Rect                 rightMaskRect;
    public               Rect                 startHandleRect;
    public               Rect                 centerHandleRect;
    public               RelativeLayout       scrollPanel;
    public               int                  topMargin;
    /**
     * Snapshots taken at ACTION_DOWN; each move computes the new position as the snapshot plus
     * (currentX - downX), so drags are measured from the touch-down point rather than summed per
     * event.
     */
    public               int                  startPositionAtDown = 0;
    /**
     * These flags are set only at ACTION_DOWN and choose the move branch. When rects overlap, the
     * left mask takes priority, then the right mask, then the play line.
     */
    public               boolean              inScrollPanel    = false;
    public               boolean              inLeftHandle     = false;
    public               boolean              inRightHandle    = false;
    public               boolean              inStartHandle    = false;
    public               String               tag              = getClass().getName();
    public               RelativeLayout       leftMask;
    public               RelativeLayout       rightMask;
    public               RelativeLayout       startHandle;
    public               RelativeLayout       centerHandle;
    public               RelativeLayout       leftTrack;
    public               RelativeLayout       rightTrack;
    /**
     * Panel edges are x coordinates in this view's pixels; setTrimStartTime and setTrimEndTime
     * replace these defaults with converted times.
     */
    public               int                  scrollPanelLeft  = DisplayUtilKt.dp(0);
    public               int                  scrollPanelLeftAtDown = 0;
    public               float                downX            = 0;
    public               int                  scrollPanelRight = DisplayUtilKt.dp(180);
    public               int                  scrollPanelRightAtDown = 0;
    /**
     * The x position of the play line; onLayout places startHandle's left edge here.
     */
    public               int                  startPosition    = 0;
    /**
     * onLayout centres centerHandle on this x.
     */
    public               int                  midPosition      = 0;
    public               TrimRangeListener    listener;
    public               long                 trimStartTime;
    public               long                 trimEndTime;

    public               long                 duration;
    /**
     * The pixel width that represents the full duration, starting at the dp(40) head.
     */
    public               int                  rangeWidth;
    public               boolean              dragging;
    public               int                  screenWidth      = getContext().getResources().getDisplayMetrics().widthPixels;
    public static final  int                  DEFAULT_VALUE;
    public               int                  editMode         = 0;

    private static final int                  MSG_WHAT_LONG    = 2;
    private static final int                  MSG_WHAT_CLICK   = 3;
    public               float                downY            = 0;

    static {
        DEFAULT_VALUE = 0;
        ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
     * the view. MSG_WHAT_LONG arrives 400 ms after a down inside the panel and sets isLongPress,
     * unless a move of more than 7dp removes it first.
     */
    public Handler       handler       = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_LONG:
                    Log.d(tag, "handleMessage: 123");
                    isLongPress = true;
                    break;
                case MSG_WHAT_CLICK:
                    break;
            }
        }
    };
    public boolean       isLongPress   = false;
    /**
     * Reposts itself every 100 ms, scrolling 45 px each time, until removeCallbacks is called;
     * both edge-drag branches and ACTION_UP remove it.
     */
    public Runnable      scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable, 100);
        }
    };
    /**
     * The leftward twin of scrollRightRunnable: it scrolls -45 px every 100 ms until it is
     * removed.
     */
    public Runnable      scrollLeftRunnable  = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(scrollLeftRunnable, 100);
        }
    };


    public AudioTrimRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Stack<>();

        scrollPanelRect = new Rect();
        leftMaskRect = new Rect();
        rightMaskRect = new Rect();
        startHandleRect = new Rect();
        centerHandleRect = new Rect();
        Rect centerHandleRecPoint = new Rect();
        topMargin = DisplayUtilKt.dp(5);
        DisplayUtilKt.dp(0);
        DisplayUtilKt.dp(50);
    }




    @Override
    public void dispatchDraw(Canvas canvas) {
        // Overlays are drawn after the list items so they sit on top: tracks first, then masks,
        // then the play line over everything.
        super.dispatchDraw(canvas);
        Log.d(tag, "dispatchDraw: ");
        drawChild(canvas, leftTrack, getDrawingTime());
        drawChild(canvas, rightTrack, getDrawingTime());
        drawChild(canvas, leftMask, getDrawingTime());
        drawChild(canvas, rightMask, getDrawingTime());

        drawChild(canvas, startHandle, getDrawingTime());
    }


    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(tag, new StringBuilder().append("onLayout: mScrollPanelLeft = ").append(scrollPanelLeft).toString());

        Log.d(tag, new StringBuilder().append("onLayout: mScrollPanelRight = ").append(scrollPanelRight).toString());
        Log.d(tag, new StringBuilder().append("onLayout: mScrollPanelView.getMeasuredWidth()= ").append(scrollPanel.getMeasuredWidth()).toString());

        // The panel spans exactly from scrollPanelLeft to scrollPanelRight, matching the width set
        // in onMeasure.
        scrollPanel.layout(scrollPanelLeft, topMargin, scrollPanelRight, scrollPanel.getMeasuredHeight());

        startHandle.layout(startPosition, topMargin, startPosition + startHandle.getMeasuredWidth(), topMargin + startHandle.getMeasuredHeight());

        // The masks sit just outside the panel, the left one ending at scrollPanelLeft and the
        // right one starting there at scrollPanelRight, which makes them the grab areas for each
        // edge.
        leftMask.layout(scrollPanelLeft - leftMask.getMeasuredWidth(), 0, scrollPanelLeft, leftMask.getMeasuredHeight());
        rightMask.layout(scrollPanelRight, 0, scrollPanelRight + rightMask.getMeasuredWidth(), rightMask.getMeasuredHeight());
        // Integer halving means an odd-width centre handle comes out one pixel narrower than its
        // measured width.
        centerHandle.layout(midPosition - centerHandle.getMeasuredWidth() / 2, 0, midPosition + centerHandle.getMeasuredWidth() / 2, centerHandle.getMeasuredHeight());
        // Tracks fill the gaps between the range start (40dp head) and the panel's left edge, and
        // between the panel's right edge and the range end; the right track starts 8px past
        // scrollPanelRight.
        leftTrack.layout(getHeadPosition(), topMargin, scrollPanelLeft, topMargin + leftTrack.getMeasuredHeight());
        rightTrack.layout(scrollPanelRight + 8, topMargin, getEndPosition(), topMargin + rightTrack.getMeasuredHeight());
        // The hit rects are refreshed here so the next ACTION_DOWN sees the positions just laid
        // out.
        this.scrollPanel.getHitRect(this.scrollPanelRect);
        this.leftMask.getHitRect(this.leftMaskRect);
        this.rightMask.getHitRect(this.rightMaskRect);
        this.startHandle.getHitRect(this.startHandleRect);
        this.centerHandle.getHitRect(this.centerHandleRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The panel width is written before measureChild so the measured width follows the current
        // edges; every overlay must already exist, or these calls dereference null.
        ViewGroup.LayoutParams layoutParams = scrollPanel.getLayoutParams();
        layoutParams.width = scrollPanelRight - scrollPanelLeft;
        scrollPanel.setLayoutParams(layoutParams);

        measureChild(scrollPanel, widthMeasureSpec, heightMeasureSpec);
        measureChild(startHandle, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftMask, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightMask, widthMeasureSpec, heightMeasureSpec);
        measureChild(centerHandle, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftTrack, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightTrack, widthMeasureSpec, heightMeasureSpec);
        // Every view in bubbles is measured on each pass as well.
        for (int i = 0; i < bubbles.size(); i++) {
            BubbleHandleView bubbleHandleView = bubbles.get(i);
            measureChild(bubbleHandleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Each rect is tested on its own, so more than one flag can be true; the move
                // branch order decides which one wins.
                inScrollPanel = this.scrollPanelRect.contains((int) this.downX, (int) this.downY);
                inLeftHandle = this.leftMaskRect.contains((int) this.downX, (int) this.downY);
                inRightHandle = this.rightMaskRect.contains((int) this.downX, (int) this.downY);
                inStartHandle = this.startHandleRect.contains((int) this.downX, (int) this.downY);
                boolean inCenterHandle = this.centerHandleRect.contains((int) this.downX, (int) this.downY);
                scrollPanelLeftAtDown = scrollPanelLeft;
                scrollPanelRightAtDown = scrollPanelRight;
                int scrollPanelWidth = scrollPanel.getMeasuredWidth();
                startPositionAtDown = startPosition;
                // The long-press timer is armed only inside the panel; clearing any pending
                // message first restarts the full 400 ms on each new down.
                if (inScrollPanel) {
                    this.handler.removeMessages(MSG_WHAT_LONG);
                    this.handler.sendEmptyMessageDelayed(MSG_WHAT_LONG, 400);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d(tag, new StringBuilder().append("onTouchEvent: inScrollPlanRect = ").append(this.inScrollPanel).toString());
                // A horizontal travel of more than 7dp from the down point cancels a pending long
                // press.
                if (Math.abs(DisplayUtilKt.pxToDp(getContext(), currentX - downX)) > 7) {
                    handler.removeMessages(MSG_WHAT_LONG);
                }
                Log.d(tag, new StringBuilder().append("onTouchEvent: isLongPress = ").append(isLongPress).toString());
                if (inScrollPanel && isLongPress) {
                    onScrollPanelLongPress();
                    return false;
                }
                // In the edge branches and the play-line branch the event is returned as unhandled
                // without reaching RecyclerView, so the list does not scroll during those drags.
                if (this.inLeftHandle) {
                    //点中左边框
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    if (listener != null) {
                        // This reads the left edge as it stood before this event's update further
                        // down.
                        int startTime = convertPixelToTime(scrollPanelLeft);
                        // The cast needs the listener to be a TrimAudioFragment; any other
                        // TrimRangeListener throws ClassCastException here.
                        TrimAudioFragment fragment = (TrimAudioFragment) listener;
                        //更新裁剪起点和时长文字
                        if (fragment.currentAudioInfo != null) {
                            Log.d("clip", "onClipSelectionChang: startTime= " + startTime);
                            Log.d("clip", new StringBuilder().append("onClipSelectionChang: clipEndTime= ").append(fragment.trimEndTime).toString());
                            // The chained assignment stores the new start in the fragment and in
                            // clipStart.
                            long clipStart = fragment.trimStartTime = startTime;
                            TextView timeText = fragment.trimTimeText;
                            // The text reads "kept / total". For example, with an end of 45000 and
                            // a start of 15000 it shows formatDuration(30000) /
                            // formatDuration(sourceLength).
                            StringBuilder builder = new StringBuilder().append(MediaUtils.formatDuration(fragment.trimEndTime - clipStart)).append(" / ");
                            timeText.setText(builder.append(MediaUtils.formatDuration(fragment.currentAudioInfo.sourceLength)).toString());
                        }
                        // Any exception from pausing, including a null clip or player, is
                        // swallowed so the drag goes on.
                        try {
                            fragment.currentAudioInfo.player.pause();
                        } catch (Exception e) {

                        }
                    }
                    float distance = currentX - downX;
                    // Example: with scrollPanelLeftAtDown 200 and a drag of -50 px, the left edge
                    // becomes 150.
                    scrollPanelLeft = scrollPanelLeftAtDown + (int) distance;

                    // The edge is clamped to the head when dragged left past it; zeroing distance
                    // keeps the crossing check below from also firing.
                    if (scrollPanelLeft <= getHeadPosition() && distance < 0) {
                        scrollPanelLeft = getHeadPosition();
                        distance = 0;
                    }

                    // If dragging right pushes the left edge onto or past the right edge, it snaps
                    // to the right mask's left, which is scrollPanelRight at the last layout,
                    // leaving a zero-width panel.
                    if (scrollPanelRight - scrollPanelLeft <= 0 && distance > 0) {
                        scrollPanelLeft = rightMask.getLeft();
                    }

                    ViewGroup.LayoutParams layoutParams = scrollPanel.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    Log.d(tag, new StringBuilder().append("onLeftHandleMove: mScrollPanelLeft = ").append(scrollPanelLeft).toString());
                    layoutParams.width = scrollViewWidth;
                    // The new width reaches the panel through its layout params, and requestLayout
                    // runs onMeasure and onLayout again with the updated edge.
                    scrollPanel.setLayoutParams(layoutParams);
                    scrollPanel.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                } else if (inRightHandle) {
                    //点中右边框
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);

                    if (listener != null) {
                        // Like the left branch, this converts the right edge as it stood before
                        // this event moves it.
                        int endTime = convertPixelToTime(scrollPanelRight);
                        TrimAudioFragment fragment = (TrimAudioFragment) listener;
                        //更新裁剪终点和时长文字
                        if (fragment.currentAudioInfo != null) {
                            // The chained assignment stores the new end in the fragment and in
                            // clipEnd.
                            long clipEnd = fragment.trimEndTime = endTime;
                            TextView timeText = fragment.trimTimeText;
                            StringBuilder builder = new StringBuilder().append(MediaUtils.formatDuration(clipEnd - fragment.trimStartTime)).append(" / ");
                            timeText.setText(builder.append(MediaUtils.formatDuration(fragment.currentAudioInfo.sourceLength)).toString());
                        }
                        try {
                            fragment.currentAudioInfo.player.pause();
                        } catch (Exception e) {

                        }
                    }

                    float horizontalDistance = currentX - downX;
                    // Example: with scrollPanelRightAtDown 400 and a drag of +30 px, the right
                    // edge becomes 430 before clamping.
                    scrollPanelRight = scrollPanelRightAtDown + (int) horizontalDistance;

                    Log.d(tag, new StringBuilder().append("onRightHandleMove: mScrollPanelRight = ").append(scrollPanelRight).toString());
                    Log.d(tag, new StringBuilder().append("onRightHandleMove: mRangeWidth = ").append(rangeWidth).toString());
                    // The edge is clamped to getEndPosition, which is head + rangeWidth, so it
                    // cannot pass the end of the track.
                    if (scrollPanelRight >= getEndPosition() && horizontalDistance > 0) {
                        scrollPanelRight = getEndPosition();
                        horizontalDistance = 0;
                    }

                    // If dragging left brings the right edge onto or before the left edge, it
                    // snaps to the left mask's right, which is scrollPanelLeft at the last layout.
                    if (scrollPanelRight - scrollPanelLeft <= 0 && horizontalDistance < 0) {
                        scrollPanelRight = leftMask.getRight();
                    }

                    ViewGroup.LayoutParams layoutParams = scrollPanel.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onRightHandleMove: scrollViewWidth = " + scrollViewWidth);
                    layoutParams.width = scrollViewWidth;
                    scrollPanel.setLayoutParams(layoutParams);
                    scrollPanel.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                } else if (inStartHandle) {
                    // Stays true from the first play-line move until ACTION_UP.
                    dragging = true;
                    if (listener != null) {
                        convertPixelToTime(startPosition);
                    }

                    float distance = currentX - downX;
                    startPosition = startPositionAtDown + (int) distance;

                    // The play line is kept inside the panel. Example: with edges 100 and 300,
                    // startPositionAtDown 250 and +80 px, 330 is clamped to 300.
                    if (startPosition >= scrollPanelRight && distance > 0) {
                        startPosition = scrollPanelRight;
                        distance = 0;
                    }

                    // Unlike the right clamp, distance is not reset here; the line simply stops at
                    // the left edge.
                    if (startPosition < scrollPanelLeft && distance < 0) {
                        startPosition = scrollPanelLeft;
                    }

                    requestLayout();
                    invalidate();
                    return false;
                } else {
                    break;
                }
            }
            case MotionEvent.ACTION_UP: {
                dragging = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(tag, "onTouchEvent: up ");
                // A pending long press is cancelled on release, and any long-press state is
                // cleared for the next gesture.
                handler.removeMessages(MSG_WHAT_LONG);
                if (isLongPress) {
                    isLongPress = false;
                }
                // Only an edge drag applies a new range on release: both edges are converted to
                // ms, the clip is trimmed and played, and a VisualizerSetupTask is posted on the
                // decor view after 500 ms.
                if (inLeftHandle || inRightHandle) {
                    int startTime = convertPixelToTime(scrollPanelLeft);
                    int endTime = convertPixelToTime(scrollPanelRight);
                    TrimAudioFragment fragment = (TrimAudioFragment) listener;
                    //松手后应用裁剪范围并重新播放
                    try {
                        Log.d(fragment.TAG, "onHandleUp: startTime = " + startTime);
                        Log.d(fragment.TAG, "onHandleUp: endTime = " + endTime);
                        Log.d(fragment.TAG, "onHandleUp: getDuration = " + fragment.currentAudioInfo.sourceLength);
                        fragment.currentAudioInfo.clip(startTime, endTime, VideoBean.totalDuration);
                        fragment.currentAudioInfo.player.play();
                        fragment.getActivity().getWindow().getDecorView().postDelayed(new VisualizerSetupTask(fragment), 500L);
                    } catch (Exception e) {

                    }
                }
                requestLayout();
                invalidate();
                break;
            }
            default:
                break;
        }
        // Touches not taken by a drag branch, including every down and up, go to RecyclerView so
        // the list still scrolls normally.
        return super.onTouchEvent(event);
    }

    public final void onScrollPanelLongPress() {

    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
    }

    public long getTrimEndTime() {
        return trimEndTime;
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    public void setAudioTrimRangeBarListener(TrimRangeListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getmDuration() {
        return duration;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        requestLayout();
        invalidate();

    }

    public int getEditMode() {
        return editMode;
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;

    }

    public void setTrimEndTime(long endTime) {
        this.trimEndTime = endTime;
        // The right edge and the play line both move to the end's pixel; durations past the int
        // range wrap in the cast.
        scrollPanelRight = startPosition= convertTimeToPixel((int) trimEndTime);

    }

    public void setTrimStartTime(long startTime) {
        this.trimStartTime = startTime;
        // Only the left edge moves; the play line is left where it is.
        scrollPanelLeft = convertTimeToPixel((int) trimStartTime);
    }

    public interface TrimRangeListener {
    }

    /**
     * Makes the overlays the bar lays out over its list: the kept range (scrollPanel), the shades
     * outside it (the masks, which are also the drag handles), the tracks and the play line
     * (startHandle).
     */
    public void inflateChildLayouts() {
        // Every overlay comes from the same layout, inflated with this view as parent only to get
        // layout params and without attaching; dispatchDraw draws them directly.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        scrollPanel = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        leftMask = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        rightMask = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        centerHandle = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        leftTrack = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        rightTrack = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        startHandle = (RelativeLayout) inflater.inflate(R.layout.audio_trim_overlay_layout, this, false);
        // This turns the play-line overlay into a white bar 2dp wide.
        startHandle.getLayoutParams().width = DisplayUtilKt.dp(2);
        startHandle.setBackgroundColor(Color.WHITE);
    }

    /** Moves the play line to the given time of the track, in ms. */
    public void setCurrentPosition(int timeInMs, boolean smooth) {
        // The smooth flag is not read; the line jumps to the converted pixel and the view is laid
        // out again.
        startPosition = convertTimeToPixel(timeInMs);
        requestLayout();
        invalidate();
    }

    /**
     * 毫秒钟转为像素
     */
    public final int convertTimeToPixel(int timeInMs) {
        // Time is scaled by rangeWidth / duration and shifted by the head. Example: duration
        // 60000, rangeWidth 600 and a head of 80 px map 30000 ms to 300 + 80 = 380 px. A zero
        // duration divides by zero in float.
        return (int) ((float) timeInMs / duration * (rangeWidth) + (getHeadPosition()));
    }

    /**
     * 像素转为毫秒
     */
    public final int convertPixelToTime(int pixel) {
        // This is the inverse of convertTimeToPixel, truncated to int. Example: pixel 380 with
        // head 80, rangeWidth 600 and duration 60000 gives 300 / 600 * 60000 = 30000 ms; round
        // trips can lose a millisecond.
        return (int) ((float) (pixel - getHeadPosition()) / rangeWidth * (getmDuration()));
    }

    /**
     * The head is the pixel x where time 0 sits; conversion, clamping and leftTrack all start from
     * it.
     */
    private int getHeadPosition() {
        return DisplayUtilKt.dp(40);
    }

    /**
     * The pixel x for the full duration, and the right edge's drag limit.
     */
    private int getEndPosition() {
        return DisplayUtilKt.dp(40) + rangeWidth;
    }

    /**
     * Returns the right edge of the last visible item, capped at the screen width, or 0 when the
     * layout manager is not a LinearLayoutManager.
     */
    private int getEndVisiblePosition() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(position);
        Log.d(tag, "getScrollXDistance: position = " + position);
        if (view.getRight() > screenWidth) {
            return screenWidth;
        }
        return view.getRight();

    }

    /**
     * 根据LinearLayoutManager 获取滑动距离
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        //item宽度
        int itemWidth = firstVisibleChildView.getWidth();

        Log.d(tag, new StringBuilder().append("getScrollXDistance: firstVisibleChildView.getLeft() = ").
                append(firstVisibleChildView.getLeft())
                .toString());
        //当前第一个可见的view的左侧位置， 如果此时向左滑动该位置的绝对值就是已经滑动了的位置
        int itemLeft = firstVisibleChildView.getLeft();
        //当前第一个可见view 滑动出屏幕的X的位置
        //itemWidth*position 是当前第一个可见view之前的所有item的宽度和
        //而这之前的item（就是不可见的item）默认全部都是已经滑动出去屏幕的
        Log.d(tag, new StringBuilder().append("getScrollXDistance: range = ").append(position * itemWidth - itemLeft).toString());
        return position * itemWidth - itemLeft + screenWidth / 2;


    }

    /**
     * Each view here is measured in onMeasure along with the overlays.
     */
    public List<BubbleHandleView> bubbles = new ArrayList<BubbleHandleView>();
}
