/*
 * Overlays a trim selector on a horizontally scrolling list: a selection frame between two
 * handles, dimmed regions outside it, a draggable scroll panel and a playhead, all drawn above the
 * list items. Pixel positions map linearly to times over a span that starts 40dp in and is
 * rangeWidth wide, scaled by mDuration, through positionToTime and timeToPosition. On touch-down
 * the code hit-tests rectangles cached by the last layout and saves the starting positions. Each
 * move shifts the touched piece from those saved values and requests a new layout. On release the
 * chosen range goes to the listener, which is cast to MusicCropActivity. All overlay views must be
 * assigned before the first measure, and rangeWidth and duration must be set before any time
 * conversion.
 */
package com.ralrorex.photomovie.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;
import com.blankj.utilcode.util.Utils;
import app.music.MusicClip;
import app.music.VisualizerRestarter;
import app.helper.ViewStringHelper;
import app.util.DensityUtils;

public class MusicCropRangeBar extends RecyclerView {
    /**
     * Laid out by onLayout as the region from just past panelRight to the end of the span, not as
     * a grip, and drawn above the list items in dispatchDraw.
     */
    public RelativeLayout endHandle;
    /**
     * True only while the scroll panel is being dragged, and cleared on every release.
     */
    public boolean isDragging;
    public RelativeLayout leftDimmedArea;
    public RelativeLayout leftHandle;
    /**
     * When non-null this must be a MusicCropActivity, because the touch code casts it to one; on
     * release that cast sits outside the try block, so another type throws.
     */
    public AudioTrimRangeBarListener mAudioTrimListener;
    /**
     * The denominator of timeToPosition; a zero value makes the float division give NaN or
     * Infinity before the int cast.
     */
    public long mDuration;
    public long mTrimEndTime;
    /**
     * Set only by setTrimStartTime; dragging moves panelLeft and updates the activity, but it
     * never rewrites this field or mTrimEndTime.
     */
    public long mTrimStartTime;
    public RelativeLayout playheadIndicator;
    public RelativeLayout rightHandle;
    /**
     * Pixel width that stands for the whole duration; the span runs from the 40dp head to head
     * plus this width.
     */
    public int rangeWidth;
    public int verticalMargin;
    public static final int defaultValue = 0;
    /**
     * Only stored and returned; setEditMode relayouts, but no layout step here reads the value.
     */
    public int editMode = defaultValue;
    public RelativeLayout scrollPanel;
    /**
     * Captured once at construction; it clamps getEndVisiblePosition and adds half a screen in
     * getScrollXDistance.
     */
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    public RelativeLayout selectionFrame;
    /**
     * Message 2 is sent with a 400 ms delay when a touch lands inside the frame; if it arrives
     * before release or cancellation, isLongPressed becomes true.
     */
    public Handler longPressHandler = new LongPressHandler();
    public boolean isLongPressed = false;
    /**
     * Each runnable reposts itself, so once posted it keeps scrolling until removeCallbacks is
     * called, which release and handle drags do.
     */
    public Runnable scrollRightRunnable = new ScrollRightRunnable();
    public Runnable scrollLeftRunnable = new ScrollLeftRunnable();
    /**
     * Pixel x bounds of the selection, starting at 0dp and 180dp; handle drags clamp them to the
     * head and getEndPosition.
     */
    public int panelLeft = DensityUtils.dpToPx(0.0f);
    public int panelRight = DensityUtils.dpToPx(180.0f);
    /**
     * Left edge of the scroll panel, kept within panelLeft..panelRight while dragged;
     * setTrimEndTime places it at panelRight.
     */
    public int scrollOffset = 0;
    public int playheadPosition = 0;
    /**
     * Snapshots taken on touch-down; each move is computed as snapshot plus total dx since down,
     * not step by step, so int truncation does not build up.
     */
    public float downX = 0.0f;
    public float downY = 0.0f;
    public int downPanelLeft = 0;
    public int downPanelRight = 0;
    public int downScrollOffset = 0;
    /**
     * Decided once per gesture on touch-down and tested in the order frame, left, right, scroll
     * panel, so only one piece reacts to a given move.
     */
    public boolean touchingFrame = false;
    public boolean touchingLeftHandle = false;
    public boolean touchingRightHandle = false;
    public boolean touchingScrollPanel = false;
    /**
     * Refreshed at the end of every onLayout through getHitRect, in this view's coordinates, the
     * same space as MotionEvent.getX and getY.
     */
    public Rect frameHitRect = new Rect();
    public Rect leftHandleHitRect = new Rect();
    public Rect rightHandleHitRect = new Rect();
    public Rect scrollPanelHitRect = new Rect();
    public Rect playheadHitRect = new Rect();


    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created the view.
     */
    class LongPressHandler extends Handler {
        LongPressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Long-press delay elapsed on the selection frame
                    MusicCropRangeBar.this.isLongPressed = true;
                    return;
                case 3:
                    // Message 3 is accepted and ignored.
                    return;
                default:
            }
        }
    }


    class ScrollRightRunnable implements Runnable {
        ScrollRightRunnable() {
        }

        @Override
        public void run() {
            // Scrolls the list content 45px right; with the 100 ms repost this is about 450px per
            // second.
            MusicCropRangeBar.this.smoothScrollBy(45, MusicCropRangeBar.defaultValue);
            MusicCropRangeBar.this.postDelayed(MusicCropRangeBar.this.scrollRightRunnable, 100);
        }
    }


    class ScrollLeftRunnable implements Runnable {
        ScrollLeftRunnable() {
        }

        @Override
        public void run() {
            MusicCropRangeBar.this.smoothScrollBy(-45, MusicCropRangeBar.defaultValue);
            MusicCropRangeBar.this.postDelayed(MusicCropRangeBar.this.scrollLeftRunnable, 100);
        }
    }

    public interface AudioTrimRangeBarListener {
    }

    /**
     * Right end of the time span, for example 80 + 600 = 680 at density 2 with rangeWidth 600;
     * right-handle drags clamp panelRight here.
     */
    private int getEndPosition() {
        return DensityUtils.dpToPx(40.0f) + this.rangeWidth;
    }


    /**
     * The overlay views are not created here; they must be assigned from outside before onMeasure,
     * which dereferences them.
     */
    public MusicCropRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        this.verticalMargin = DensityUtils.dpToPx(5.0f);
    }

    /**
     * Linear map from x to time, truncated toward zero; with head 80, rangeWidth 600 and duration
     * 30000, x 380 gives (300/600)·30000 = 15000, and x left of the head gives a negative time.
     */
    public final int positionToTime(int position) {
        return (int) ((((float) (position - getHeadPosition())) / ((float) this.rangeWidth)) * ((float) getmDuration()));
    }

    /**
     * Inverse of positionToTime: 15000 gives 0.5·600 + 80 = 380 with the same numbers; the int
     * parameter means the long setters narrow their value first.
     */
    public final int timeToPosition(int time) {
        return (int) ((((float) time) / ((float) this.mDuration)) * ((float) this.rangeWidth) + ((float) getHeadPosition()));
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public int getEditMode() {
        return this.editMode;
    }

    /**
     * Right edge of the last visible item, capped at screenWidth; it returns 0 without a
     * LinearLayoutManager and needs at least one visible item.
     */
    private int getEndVisiblePosition() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return defaultValue;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        View viewAtPosition = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());
        if (viewAtPosition.getRight() > this.screenWidth) {
            return this.screenWidth;
        }
        return viewAtPosition.getRight();
    }

    private int getHeadPosition() {
        return DensityUtils.dpToPx(40.0f);
    }

    /**
     * Estimates the scroll distance by assuming equal item widths: index 3, width 200, left −50
     * and screen 1080 give 600 + 50 + 540 = 1190.
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return defaultValue;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View viewAtPosition = linearLayoutManager.findViewByPosition(position);
        return ((position * viewAtPosition.getWidth()) - viewAtPosition.getLeft()) + (this.screenWidth / 2);
    }

    public int getScrollPanelLeft() {
        return this.panelLeft;
    }

    public int getScrollPanelRight() {
        return this.panelRight;
    }

    public long getTrimEndTime() {
        return this.mTrimEndTime;
    }

    public long getTrimStartTime() {
        return this.mTrimStartTime;
    }

    public long getmDuration() {
        return this.mDuration;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawChild(canvas, this.leftDimmedArea, getDrawingTime());
        drawChild(canvas, this.endHandle, getDrawingTime());
        drawChild(canvas, this.leftHandle, getDrawingTime());
        drawChild(canvas, this.rightHandle, getDrawingTime());
        drawChild(canvas, this.scrollPanel, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.selectionFrame.layout(this.panelLeft, this.verticalMargin, this.panelRight, this.selectionFrame.getMeasuredHeight());
        this.scrollPanel.layout(this.scrollOffset, this.verticalMargin, this.scrollPanel.getMeasuredWidth() + this.scrollOffset, this.scrollPanel.getMeasuredHeight() + this.verticalMargin);
        // The left handle sits fully left of panelLeft and the right handle fully right of
        // panelRight, so neither covers the frame.
        this.leftHandle.layout(this.panelLeft - this.leftHandle.getMeasuredWidth(), defaultValue, this.panelLeft, this.leftHandle.getMeasuredHeight());
        this.rightHandle.layout(this.panelRight, defaultValue, this.panelRight + this.rightHandle.getMeasuredWidth(), this.rightHandle.getMeasuredHeight());
        this.playheadIndicator.layout(this.playheadPosition - (this.playheadIndicator.getMeasuredWidth() / 2), defaultValue, this.playheadPosition + (this.playheadIndicator.getMeasuredWidth() / 2), this.playheadIndicator.getMeasuredHeight());
        // Spans the head to panelLeft, so it has zero width when the selection starts at the head.
        this.leftDimmedArea.layout(getHeadPosition(), this.verticalMargin, this.panelLeft, this.verticalMargin + this.leftDimmedArea.getMeasuredHeight());
        // The dimmed area runs from 8px past panelRight to the end of the span, so it covers the
        // region after the selection.
        this.endHandle.layout(this.panelRight + 8, this.verticalMargin, getEndPosition(), this.verticalMargin + this.endHandle.getMeasuredHeight());
        this.selectionFrame.getHitRect(this.frameHitRect);
        this.leftHandle.getHitRect(this.leftHandleHitRect);
        this.rightHandle.getHitRect(this.rightHandleHitRect);
        this.scrollPanel.getHitRect(this.scrollPanelHitRect);
        this.playheadIndicator.getHitRect(this.playheadHitRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame's width is forced to panelRight − panelLeft before measuring, so its measured
        // width follows the selection; each overlay is measured with this view's own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams selectionFrameLayoutParams = this.selectionFrame.getLayoutParams();
        selectionFrameLayoutParams.width = this.panelRight - this.panelLeft;
        this.selectionFrame.setLayoutParams(selectionFrameLayoutParams);
        measureChild(this.selectionFrame, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.scrollPanel, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.leftHandle, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.rightHandle, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.playheadIndicator, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.leftDimmedArea, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.endHandle, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            // ACTION_DOWN: the hit flags and snapshots taken here drive every later move in the
            // gesture.
            case 0:
                this.downX = event.getX();
                this.downY = event.getY();
                this.touchingFrame = this.frameHitRect.contains((int) this.downX, (int) this.downY);
                this.touchingLeftHandle = this.leftHandleHitRect.contains((int) this.downX, (int) this.downY);
                this.touchingRightHandle = this.rightHandleHitRect.contains((int) this.downX, (int) this.downY);
                this.touchingScrollPanel = this.scrollPanelHitRect.contains((int) this.downX, (int) this.downY);
                this.playheadHitRect.contains((int) this.downX, (int) this.downY);
                this.downPanelLeft = this.panelLeft;
                this.downPanelRight = this.panelRight;
                this.selectionFrame.getMeasuredWidth();
                this.downScrollOffset = this.scrollOffset;
                if (this.touchingFrame) {
                    // Clears any pending timer first, so only the latest touch-down can arm a long
                    // press.
                    this.longPressHandler.removeMessages(2);
                    this.longPressHandler.sendEmptyMessageDelayed(2, 400);
                    break;
                }
                break;
            // ACTION_UP: stops auto-scroll, cancels a pending long press, and if a handle was
            // dragged, converts both edges to times and restarts playback on that range.
            case 1:
                this.isDragging = false;
                removeCallbacks(this.scrollLeftRunnable);
                removeCallbacks(this.scrollRightRunnable);
                this.longPressHandler.removeMessages(2);
                if (this.isLongPressed) {
                    this.isLongPressed = false;
                }
                if (this.touchingLeftHandle || this.touchingRightHandle) {
                    if (this.mAudioTrimListener != null) {
                        int startTime = positionToTime(this.panelLeft);
                        int endTime = positionToTime(this.panelRight);
                        MusicCropActivity activity = (MusicCropActivity) this.mAudioTrimListener;
                        // Failures in the activity update are swallowed, so requestLayout and
                        // invalidate below still run.
                        try {
                            MusicClip clip = activity.trimState;
                            clip.setRange(startTime, endTime, clip.player.clippedSource);
                            activity.trimState.player.play();
                            activity.isUpdating = true;
                            // One progress loop: the one already running is taken off before this
                            // pass starts it again.
                            activity.progressHandler.removeCallbacks(activity.progressRunnable);
                            activity.updateProgress();
                            // Posted on the decor view, so it runs 500 ms later on that view's
                            // thread.
                            activity.getWindow().getDecorView().postDelayed(new VisualizerRestarter(activity), 500);
                        } catch (Exception e) {
                        }
                    }
                }
                requestLayout();
                invalidate();
                break;
            // ACTION_MOVE. The x offset is converted to dp and rounded: at density 3, 24px gives
            // 8.5 → 8 > 7 and cancels the long press, while 21px gives 7.5 → 7 and keeps it.
            case 2:
                if (Math.abs((int) ((event.getX() - this.downX) / Utils.getApp().getResources().getDisplayMetrics().density + 0.5f)) > 7) {
                    this.longPressHandler.removeMessages(2);
                }
                // A confirmed long press on the frame takes priority over the handle and panel
                // checks.
                if (this.touchingFrame && this.isLongPressed) {
                    handleLongPressDrag();
                    return false;
                } else if (this.touchingLeftHandle) {
                    removeCallbacks(this.scrollRightRunnable);
                    removeCallbacks(this.scrollLeftRunnable);
                    // Stores the new start in the activity, writes the selected length (end −
                    // start) and " / " into its time label, and pauses playback while dragging.
                    if (this.mAudioTrimListener != null) {
                        int startTime = positionToTime(this.panelLeft);
                        MusicCropActivity activity = (MusicCropActivity) this.mAudioTrimListener;
                        long trimStart = activity.stiTime = startTime;
                        TextView durationView = activity.timeText;
                        StringBuilder builder = new StringBuilder().append(MediaUtils.formatDuration(activity.endTime - trimStart)).append(" / ");
                        ViewStringHelper.appendConvertedText(activity.trimState.duration, builder, durationView);
                        try {
                            activity.trimState.player.pause();
                        } catch (Exception e) {
                        }
                    }
                    float dx = event.getX() - this.downX;
                    this.panelLeft = this.downPanelLeft + ((int) dx);
                    // Clamp at the head when moving left; head 80, down position 100 and dx −50
                    // give 50, raised to 80.
                    if (this.panelLeft <= getHeadPosition() && dx < 0.0f) {
                        this.panelLeft = getHeadPosition();
                        dx = 0.0f;
                    }
                    // If the left edge crosses the right edge while moving right, it snaps to
                    // rightHandle.getLeft(), which the last layout set to panelRight, leaving zero
                    // width.
                    if (this.panelRight - this.panelLeft <= 0 && dx > 0.0f) {
                        this.panelLeft = this.rightHandle.getLeft();
                    }
                    ViewGroup.LayoutParams layoutParams = this.selectionFrame.getLayoutParams();
                    layoutParams.width = this.panelRight - this.panelLeft;
                    this.selectionFrame.setLayoutParams(layoutParams);
                    this.selectionFrame.requestLayout();
                    requestLayout();
                    invalidate();
                    // Returning without calling super keeps the list from scrolling under the
                    // drag.
                    return false;
                } else if (this.touchingRightHandle) {
                    removeCallbacks(this.scrollRightRunnable);
                    removeCallbacks(this.scrollLeftRunnable);
                    if (this.mAudioTrimListener != null) {
                        int endTime = positionToTime(this.panelRight);
                        MusicCropActivity activity = (MusicCropActivity) this.mAudioTrimListener;
                        long trimEnd = activity.endTime = endTime;
                        TextView durationView = activity.timeText;
                        StringBuilder builder = new StringBuilder().append(MediaUtils.formatDuration(trimEnd - activity.stiTime)).append(" / ");
                        ViewStringHelper.appendConvertedText(activity.trimState.duration, builder, durationView);
                        try {
                            activity.trimState.player.pause();
                        } catch (Exception e) {
                        }
                    }
                    float dx2 = event.getX() - this.downX;
                    this.panelRight = this.downPanelRight + ((int) dx2);
                    // Clamp at getEndPosition when moving right; with an end of 680, down position
                    // 650 and dx +60 give 710, lowered to 680.
                    if (this.panelRight >= getEndPosition() && dx2 > 0.0f) {
                        this.panelRight = getEndPosition();
                        dx2 = 0.0f;
                    }
                    // Crossing the left edge while moving left snaps to leftHandle.getRight(),
                    // which the last layout set to panelLeft.
                    if (this.panelRight - this.panelLeft <= 0 && dx2 < 0.0f) {
                        this.panelRight = this.leftHandle.getRight();
                    }
                    ViewGroup.LayoutParams layoutParams2 = this.selectionFrame.getLayoutParams();
                    layoutParams2.width = this.panelRight - this.panelLeft;
                    this.selectionFrame.setLayoutParams(layoutParams2);
                    this.selectionFrame.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                } else if (this.touchingScrollPanel) {
                    this.isDragging = true;
                    if (this.mAudioTrimListener != null) {
                        positionToTime(this.scrollOffset);
                    }
                    float dx3 = event.getX() - this.downX;
                    this.scrollOffset = this.downScrollOffset + ((int) dx3);
                    // The panel is bounded by the current selection, so it cannot be dragged
                    // outside the frame.
                    if (this.scrollOffset >= this.panelRight && dx3 > 0.0f) {
                        this.scrollOffset = this.panelRight;
                        dx3 = 0.0f;
                    }
                    if (this.scrollOffset < this.panelLeft && dx3 < 0.0f) {
                        this.scrollOffset = this.panelLeft;
                    }
                    requestLayout();
                    invalidate();
                    return false;
                }
                break;
        }
        // Touch-down and any move that no overlay piece handles go to RecyclerView for normal
        // scrolling.
        return super.onTouchEvent(event);
    }

    public final void handleLongPressDrag() {
    }

    public void setEditMode(int edit_mode) {
        this.editMode = edit_mode;
        requestLayout();
        invalidate();
    }

    public void setRangeWidth(int width) {
        this.rangeWidth = width;
    }


    public void setAudioTrimRangeBarListener(AudioTrimRangeBarListener audioTrimListener) {
        this.mAudioTrimListener = audioTrimListener;
    }

    /**
     * Converts the time to x and moves the scroll panel to the new end; it requests no layout, so
     * the change appears on the next layout pass.
     */
    public void setTrimEndTime(long mTrimEndTime) {
        this.mTrimEndTime = mTrimEndTime;
        this.panelRight = timeToPosition((int) mTrimEndTime);
        this.scrollOffset = this.panelRight;
    }

    /**
     * Needs rangeWidth and duration set first, because timeToPosition uses both.
     */
    public void setTrimStartTime(long mTrimStartTime) {
        this.mTrimStartTime = mTrimStartTime;
        this.panelLeft = timeToPosition((int) mTrimStartTime);
    }

    @Override
    public boolean awakenScrollBars(int startDuration, boolean invalidate) {
        return super.awakenScrollBars(startDuration, invalidate);
    }

    @Override
    public void onScrollStateChanged(int dx) {

    }

    /**
     * Scroll callbacks do nothing, and onLayout ignores the scroll amount, so the overlays stay in
     * view coordinates and do not follow the list as it scrolls.
     */
    @Override
    public void onScrolled(int dx, int dy) {

    }


}
