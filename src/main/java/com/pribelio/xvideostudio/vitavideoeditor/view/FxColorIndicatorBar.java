/*
 * Draws coloured effect spans and a draggable progress marker over a horizontal RecyclerView
 * strip, and maps between media time and pixel x. timeToPosition and positionToTime convert
 * linearly, using duration, rangeWidth and a fixed head offset. beginFx pushes a zero-width panel
 * to the front of colorPanels, updateProgress stretches that panel while isPressingFx is set, and
 * dispatchDraw paints every panel. onTouchEvent records on ACTION_DOWN what was hit, then on
 * ACTION_MOVE drags an edge or the marker and reports times to TrimRangeListener. initViews must
 * run before layout, because onLayout uses progressView without a guard.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.media.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import app.util.common.DisplayUtilKt;

public class FxColorIndicatorBar extends RecyclerView {


    public static final int DEFAULT_MODE = 0;
    /**
     * Used by beginFx as the top y, in pixels, of every colour rectangle.
     */
    private final static int DEFAULT_SCROLL_DISTANCE = 3;

    static {
        ViewConfiguration.getLongPressTimeout();
    }

    //进度条view
    public RelativeLayout progressView;

    public RelativeLayout scrollPanelView; // 裁剪范围view
    public RelativeLayout leftHandleView; // 左边拖动view
    public RelativeLayout rightHandleView; // 右边拖动view
    public RelativeLayout shadowLeftView; // 左边阴影view
    public RelativeLayout shadowRightView; // 右边阴影view
    public RelativeLayout splitView;

    // 左边裁剪范围位置
    public int scrollPanelLeft = DisplayUtilKt.dp(0);
    /**
     * The scroll panel's width is always derived as scrollPanelRight minus scrollPanelLeft, in
     * onMeasure and during handle drags.
     */
    public int scrollPanelRight = DisplayUtilKt.dp(180);
    /**
     * Pixel span that the whole duration covers. A zero here makes positionToTime divide by zero
     * in float arithmetic.
     */
    public int rangeWidth;

    /**
     * Centre x of the progress marker; onLayout positions progressView around it.
     */
    public int progressX = 0;
    public int progressTop;


    /**
     * Measured in onMeasure alongside the inflated views.
     */
    public List<BubbleHandleView> thumbViews = new ArrayList<>();

    public long trimStartTime;
    public long trimEndTime;
    public long duration;

    public int editMode;

    public TrimRangeListener listener;

    public int screenWidth;


    public String tag = getClass().getName();

    /**
     * True while the finger drags the progress marker, so updateProgress ignores playback
     * positions until ACTION_UP.
     */
    public boolean isDragging;
    /**
     * Set by beginFx and cleared by clearPressingFx; while set, each updateProgress extends the
     * front colour panel to the current time.
     */
    public boolean isPressingFx;


    public FxColorIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;


        editMode = DEFAULT_MODE;

        // Handler() binds to the looper of the constructing thread. Message 2 arrives 400 ms after
        // a touch-down inside the scroll panel unless a move of more than 7 dp removes it first,
        // and it arms isLongPressed.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        Log.d(tag, "handleMessage: 123");
                        isLongPressed = true;
                        break;
                    case 3:
                        break;
                }
            }
        };

        new Paint();
        new Stack<BubbleHandleView>();
        new Rect();
        progressTop = DisplayUtilKt.dp(0);
        DisplayUtilKt.dp(0);
        DisplayUtilKt.dp(50);
    }

    public Handler messageHandler;

    /**
     * Read on ACTION_MOVE to route moves to onScrollPanelLongPress; reset on ACTION_UP.
     */
    public boolean isLongPressed = false;

    /**
     * Scrolls the strip 45 px right and reposts itself every 100 ms, so it keeps running until
     * removeCallbacks is called, which happens on handle drags and ACTION_UP.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d(tag, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable, 100);
        }
    };

    /**
     * Mirror of scrollRightRunnable: 45 px left every 100 ms until removed.
     */
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(scrollLeftRunnable, 100);
        }
    };

    /**
     * Every time passed to these callbacks comes from positionToTime, so it is truncated to whole
     * units.
     */
    public interface TrimRangeListener {
        public abstract void onLeftHandleMove(int time);

        public abstract void onProgressChanged(int time);

        public abstract void onRightHandleMove(int time);

    }


    /**
     * Linear map: with duration 10000, rangeWidth 1000 and a head of 30 px, time 2500 gives
     * 2500/10000*1000+30 = 280. With duration 0 the float division yields infinity or NaN, which
     * casts to Integer.MAX_VALUE or 0.
     */
    public final int timeToPosition(int time) {
        int startPosition = getHeadPosition();
        return (int) ((float) time / duration * rangeWidth + startPosition);
    }

    /**
     * Inverse of timeToPosition: x 280 with head 30, rangeWidth 1000 and duration 10000 gives
     * 250/1000*10000 = 2500. The cast truncates toward zero, and x left of the head gives negative
     * times.
     */
    public final int positionToTime(int position) {
        int startPosition = getHeadPosition();
        return (int) ((float) (position - startPosition) / rangeWidth * getmDuration());
    }

    public void setRangeWidth(int width) {
        rangeWidth = width;
    }

    public long getmDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTrimEndTime() {
        return trimEndTime;
    }

    /**
     * Also moves the left edge of the scroll panel; the cast to int wraps for times above
     * Integer.MAX_VALUE.
     */
    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
        scrollPanelLeft = timeToPosition((int) trimStartTime);
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    /**
     * Puts the progress marker and the right edge of the scroll panel at the same x.
     */
    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
        progressX = timeToPosition((int) trimEndTime);
        scrollPanelRight = progressX;

    }


    /**
     * Views are inflated with attachToRoot false, so they are never RecyclerView children. This
     * class measures them itself, lays out progressView in onLayout and draws it in dispatchDraw.
     */
    public void initViews() {
        progressView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.trim_progress_layout, this, false);
        scrollPanelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.scroll_panel_layout, this, false);
        leftHandleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.trim_left_handle_layout, this, false);
        rightHandleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.trim_right_handle_layout, this, false);
        shadowLeftView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.shadow_view_layout, this, false);
        shadowRightView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.shadow_view_layout, this, false);
        splitView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.split_view_layout, this, false);
    }

    /**
     * 更新进度
     *
     * @param time
     */
    public void updateProgress(int time) {
        // Playback updates are skipped during a marker drag so they don't fight the finger.
        if (!isDragging) {
            int dpToPx = DisplayUtilKt.dp(20);
            progressX = timeToPosition(time);
            Log.d(tag, "updateProgress: isPressingFx = " + isPressingFx);

            // Index 0 is the newest panel, because beginFx inserts there; only that panel grows
            // while an effect is held.
            if (colorPanels.size() >= 1 && isPressingFx) {

                ColorPanel panel = colorPanels.get(0);
                int right = timeToPosition(time);
                if (panel.rect != null) {
                    panel.rect.right = right;
                }
            }

            // requestLayout is needed as well as invalidate, because progressView is placed from
            // progressX only in onLayout.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Rect holds pixel coordinates in this view; the paint carries the colour and the alpha.
     */
    public static class ColorPanel {
        public Rect rect;
        public Paint paint;
    }

    public void clearPressingFx() {
        isPressingFx = false;
    }


    /**
     * Begins a panel with left equal to right at the time's x; it widens only through later
     * updateProgress calls while isPressingFx stays true.
     */
    public void beginFx(long time, String fxName) {
        isPressingFx = true;
        RelativeLayout scrollPanelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.scroll_panel_layout, this, false);

        scrollPanelView.setBackgroundColor(MediaUtils.randomColor(true));

        ColorPanel beanOfDst = new ColorPanel();

        int startX = timeToPosition((int) time);

        Rect rect = new Rect();

        Log.d(tag, "onFxBegin: startpx = " + startX);

        rect.top = DEFAULT_SCROLL_DISTANCE;
        rect.left = startX;
        // Panels span from y 3 px down to dp(37), inside the dp(40) band used in dispatchDraw.
        rect.bottom = DisplayUtilKt.dp(37);

        rect.right = startX;


        Paint paint = new Paint();

        paint.setColor(MediaUtils.randomColor(false));


        // A "None" effect still gets a panel, but it is fully transparent. With SRC drawing it
        // erases older panels beneath it instead of tinting.
        if ("None".equals(fxName)) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha(200);
        }

        if (beanOfDst.rect != null) {
            beanOfDst.rect.left = startX;
        }
        beanOfDst.rect = rect;
        beanOfDst.paint = paint;
        // Front insertion keeps the newest panel at index 0, where updateProgress and the drawing
        // order expect it.
        colorPanels.add(0, beanOfDst);

    }

    /*
     * 撤销特效
     * */
    public void restoreColorPanels() {
        // The undo list holds the panels reversed, so inserting each at index 0 restores the
        // original order: [C,B,A] is backed up as [A,B,C] and restored as [C,B,A].
        colorPanels.clear();

        for (int i = 0; i < undoColorPanels.size(); i++) {
            colorPanels.add(0, undoColorPanels.get(i));
        }
        invalidate();
    }

    /*备份待应用的特效*/
    public void backupColorPanels() {
        // Copies references, not panels, so rects changed after the backup, such as a front panel
        // stretched by updateProgress, also change in the undo list.
        undoColorPanels.clear();

        for (int i = 0; i < colorPanels.size(); i++) {
            undoColorPanels.add(0, colorPanels.get(i));
        }
    }


    public List<ColorPanel> colorPanels = new ArrayList<>();


    public List<ColorPanel> undoColorPanels = new ArrayList<>();

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public void onScrollStateChanged(int offset) {

    }

    @Override
    public void onScrolled(int width, int height) {

    }

    public Rect dirtyRect = new Rect();

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            dirtyRect.left = 0;
            dirtyRect.right = getMeasuredWidth();
            dirtyRect.top = 0;
            dirtyRect.bottom = DisplayUtilKt.dp(40);


            Log.d(tag, "dispatchDraw: ");
            // An offscreen layer gives PorterDuff SRC a transparent target, so panels replace each
            // other's pixels rather than the list items. The result is composited over the items
            // at restoreToCount.
            int cc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            // Iterates from the oldest panel (last index) to the newest (index 0), so newer spans
            // overwrite older ones where they overlap.
            for (int i = colorPanels.size() - 1; i >= 0; i--) {
                Log.d(tag, "dispatchDraw: mColorPanelBeanList.size() = " + colorPanels.size());
                colorPanels.get(i).paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawRect(colorPanels.get(i).rect, colorPanels.get(i).paint);
            }
            canvas.restoreToCount(cc);

            // progressView is not a child, so super.dispatchDraw never draws it; drawing it after
            // the panels keeps the marker on top.
            drawChild(canvas, progressView, getDrawingTime());
        } catch (Exception error) {
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Fixed dp(10) inset where time 0 maps; left drags clamp to it.
     */
    private int getHeadPosition() {
        return DisplayUtilKt.dp(10);
    }


    /**
     * x where the full duration maps; right-handle drags clamp to it.
     */
    private int getEndPosition() {
        return rangeWidth + DisplayUtilKt.dp(10);
    }

    /**
     * Right edge of the last visible item, capped at screenWidth; returns 0 when the layout
     * manager is not a LinearLayoutManager.
     */
    private int getEndVisiblePosition() {

        if (!(getLayoutManager() instanceof LinearLayoutManager)) {

            return 0;

        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(lastVisiblePosition);
        Log.d(tag, "getScrollXDistance: position = " + lastVisiblePosition);

        if (view.getRight() > screenWidth) {
            return screenWidth;
        } else {
            return view.getRight();
        }
    }

    private int getScrollXDistance() {

        if (!(getLayoutManager() instanceof LinearLayoutManager)) {

            return 0;

        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

        int position = layoutManager.findFirstVisibleItemPosition();
        // 获取可见范围第一个View
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();


        Log.d(tag, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChildView.getLeft());
        Log.d(tag, "getScrollXDistance: range = " + (position * itemWidth - firstVisibleChildView.getLeft()));
        // Assumes all items are as wide as the first visible one. With position 3, width 100, left
        // -40 and screenWidth 1080, the result is 300+40+540 = 880, the content x under the screen
        // centre.
        return position * itemWidth - firstVisibleChildView.getLeft() + screenWidth / 2;
    }


    /**
     * Positions snapshotted on ACTION_DOWN; each move applies the total finger offset since down
     * to them, rather than adding per-event deltas.
     */
    public int leftDownPosition = 0;
    public int rightDownPosition = 0;
    public int progressDownPosition = 0;
    public float downX = 0;
    public float downY = 0;

    public boolean inScrollPanel = false;
    public boolean touchingLeftHandle = false;
    public boolean touchingRightHandle = false;
    public boolean touchingProgress = false;

    /**
     * Hit tests made on ACTION_DOWN; progressRect is refreshed from progressView in every
     * onLayout.
     */
    public Rect scrollPanelRect = new Rect();
    public Rect leftHandleRect = new Rect();
    public Rect rightHandleRect = new Rect();
    public Rect progressRect = new Rect();
    public Rect leftVisibleRect = new Rect();

    //获取此时的裁剪起始时间和结束时间
    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public int getEditMode() {
        return editMode;
    }


    /**
     * @param mode 设置编辑模式
     */
    public void setEditMode(int mode) {

        // Only stores the mode; layout and redraw are requested so dependent drawing can pick it
        // up.
        this.editMode = mode;




        requestLayout();
        invalidate();
    }

    public void setVideoTrimRangeBarListener(TrimRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //保存按下时候的坐标,记录点击了哪里
                downX = event.getX();
                downY = event.getY();

                //判断选中了左边的还是右边的
                inScrollPanel = scrollPanelRect.contains((int) downX, (int) downY);
                touchingLeftHandle = leftHandleRect.contains((int) downX, (int) downY);
                touchingRightHandle = rightHandleRect.contains((int) downX, (int) downY);
                touchingProgress = (progressRect.contains((int) downX, (int) downY));
                boolean touching = leftVisibleRect.contains((int) downX, (int) downY);

                //记录左右滑块原始坐标
                leftDownPosition = scrollPanelLeft;
                rightDownPosition = scrollPanelRight;
                float leftHandleaWidth = scrollPanelView.getMeasuredWidth();

                //纪录此刻的进度值坐标
                progressDownPosition = progressX;
                // Arms the long-press timer only for touches inside the scroll panel;
                // removeMessages first drops a timer left by an earlier touch.
                if (inScrollPanel) {
                    messageHandler.removeMessages(2);
                    messageHandler.sendEmptyMessageDelayed(2, 400);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // 触摸点距离按住点的距离


                Log.d(tag, "onTouchEvent: inScrollPlanRect = " + inScrollPanel);


                // The offset is converted to dp before the 7 dp threshold, so the tolerance is the
                // same on every screen density.
                float distance = event.getX() - downX;
                // 防误触
                if (Math.abs(DisplayUtilKt.pxToDp(getContext(), distance)) > 7) {
                    messageHandler.removeMessages(2);
                }

                String logMsg;

                logMsg = ("onTouchEvent: isLongPress = " + isLongPressed);
                Log.d(tag, logMsg);


                // Once the long press has fired, moves go only to onScrollPanelLongPress and skip
                // the handle and progress drags below.
                if (inScrollPanel && isLongPressed) {
                    onScrollPanelLongPress();
                    return false;

                }

                // If hit rects overlap, the left handle wins over the right handle, and both win
                // over the progress marker.
                if (touchingLeftHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);

                    float offset;
                    offset = event.getX() - downX;
                    scrollPanelLeft = leftDownPosition + (int) offset;

                    //突破左边界
                    if (scrollPanelLeft <= getHeadPosition() && offset < 0) {
                        // Example: head at 30 px and a drag to 20 px with a negative offset clamps
                        // the left edge to 30.
                        scrollPanelLeft = getHeadPosition();
                        offset = 0;
                    }

                    //突破右边界
                    if (scrollPanelRight - scrollPanelLeft <= 0 && offset > 0) {
                        // If the move would make the range zero or negative, the left edge snaps
                        // to the right handle view's left coordinate.
                        scrollPanelLeft = rightHandleView.getLeft();
                    }
                    if (listener != null) {
                        // The listener gets the edge's time after this move is applied.
                        listener.onLeftHandleMove(positionToTime(scrollPanelLeft));
                    }


                    ViewGroup.LayoutParams newViewLayoutParams = scrollPanelView.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    Log.d(tag, "onLeftHandleMove: mScrollPanelLeft = " + scrollPanelLeft);

                    // The panel view is resized at once so it follows the finger; onMeasure
                    // applies the same width on the next pass.
                    newViewLayoutParams.width = scrollViewWidth;
                    scrollPanelView.setLayoutParams(newViewLayoutParams);
                    scrollPanelView.requestLayout();

                    requestLayout();
                    invalidate();
                    // Returning before super.onTouchEvent keeps the RecyclerView from scrolling
                    // while an edge is dragged.
                    return false;
                } else if (touchingRightHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    float offset;
                    offset = event.getX() - downX;


                    scrollPanelRight = rightDownPosition + (int) offset;

                    Log.d(tag, "onRightHandleMove: mScrollPanelRight = " + scrollPanelRight);
                    Log.d(tag, "onRightHandleMove: mRangeWidth = " + rangeWidth);
                    // Example: with rangeWidth 1000 and head 30, a drag past 1030 clamps the right
                    // edge to 1030, the x of the full duration.
                    if (scrollPanelRight >= getEndPosition() && offset > 0) {
                        scrollPanelRight = getEndPosition();
                        offset = 0;
                    }


                    //突破左边界
                    if (scrollPanelRight - scrollPanelLeft <= 0 && offset < 0) {
                        // A right edge moved left past the left edge snaps to the left handle
                        // view's right coordinate.
                        scrollPanelRight = leftHandleView.getRight();
                    }
                    if (listener != null) {
                        listener.onRightHandleMove(positionToTime(scrollPanelRight));
                    }


                    ViewGroup.LayoutParams newViewLayoutParams = scrollPanelView.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onRightHandleMove: scrollViewWidth = " + scrollViewWidth);
                    newViewLayoutParams.width = scrollViewWidth;
                    scrollPanelView.setLayoutParams(newViewLayoutParams);
                    scrollPanelView.requestLayout();


                    requestLayout();
                    invalidate();
                    return false;
                } else if (touchingProgress) {
                    // Setting isDragging here makes updateProgress ignore playback positions until
                    // ACTION_UP clears it.
                    isDragging = true;
                    float offset;
                    offset = event.getX() - downX;
                    progressX = progressDownPosition + (int) offset;

                    //突破右边界
                    if (progressX >= scrollPanelRight && offset > 0) {
                        progressX = scrollPanelRight;
                        offset = 0;
                    }

                    //突破左边界
                    if (progressX < scrollPanelLeft && offset < 0) {
                        progressX = scrollPanelLeft;
                    }
                    if (listener != null) {
                        listener.onProgressChanged(positionToTime(progressX));

                    }
                    requestLayout();
                    invalidate();
                    // Consuming the move without super keeps the list still while the marker is
                    // dragged.
                    return false;
                }

                break;
            //手指释放
            case MotionEvent.ACTION_UP:
                // Ends any drag, stops both auto-scroll runnables and cancels a pending or fired
                // long press.
                isDragging = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(tag, "onTouchEvent: up ");
                if (isLongPressed) {
                    messageHandler.removeMessages(2);
                    isLongPressed = false;
                }


                requestLayout();
                invalidate();


        }

        // ACTION_DOWN, ACTION_UP and moves that hit nothing fall through, so the RecyclerView
        // still scrolls and flings normally.
        return super.onTouchEvent(event);

    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The inflated views are measured against this view's own specs, because they are not
        // children. Any exception, such as views not yet inflated, ends measuring without an
        // error.
        try {
            super.onMeasure(widthSpec, heightSpec);

            // The panel's width is set from its edges before measuring, so its measured width
            // matches the current range.
            ViewGroup.LayoutParams newViewLayoutParams = scrollPanelView.getLayoutParams();
            int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
            newViewLayoutParams.width = scrollViewWidth;
            scrollPanelView.setLayoutParams(newViewLayoutParams);
            measureChild(scrollPanelView, widthSpec, heightSpec);

            measureChild(progressView, widthSpec, heightSpec);
            measureChild(leftHandleView, widthSpec, heightSpec);
            measureChild(rightHandleView, widthSpec, heightSpec);
            measureChild(splitView, widthSpec, heightSpec);
            measureChild(shadowLeftView, widthSpec, heightSpec);
            measureChild(shadowRightView, widthSpec, heightSpec);
            for (int i = 0; i < thumbViews.size(); i++) {
                measureChild(thumbViews.get(i), widthSpec, heightSpec);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(tag, "onLayout: mScrollPanelLeft = " + scrollPanelLeft);
        Log.d(tag, "onLayout: mScrollPanelRight = " + scrollPanelRight);
        Log.d(tag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelView.getMeasuredWidth());

        // Centres the marker on progressX: a 20 px wide marker at x 300 spans 290 to 310, starting
        // at progressTop.
        progressView.layout(progressX - progressView.getMeasuredWidth() / 2, progressTop, progressX + progressView.getMeasuredWidth() / 2, progressTop + progressView.getMeasuredHeight());

        // Keeps the progress hit rect in step with where the marker is drawn, for the next
        // ACTION_DOWN test.
        progressView.getHitRect(progressRect);

    }


    /**
     * Called on every move after a long press inside the scroll panel; its body does nothing.
     */
    public final void onScrollPanelLongPress() {

    }
}
