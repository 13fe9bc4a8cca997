/*
 * A horizontal RecyclerView strip with a split marker view that the user drags along it to pick a
 * time in the current VideoBean. Pixels and times are linked through rangeWidth and a fixed 40 dp
 * head offset. timeToPx maps the trim times to the scroll panel edges, and a drag maps the marker
 * position back to a timestamp that is sent to the RangeListener. onMeasure and onLayout
 * dereference scrollPanelLayout, splitView and the handle layouts, so these must be assigned
 * before the first layout pass. currentVideoBean and rangeWidth should be set before the trim
 * times, because the trim times are converted using them.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoBean;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class VideoSplitRangeBar extends RecyclerView {
    public static final int ZERO = 0;
    public long trimStartTime;
    public long trimEndTime;
    public long duration;
    public RelativeLayout splitView;

    public RelativeLayout endHandleLayout;
    public RelativeLayout startHandleLayout;
    /**
     * Extra handle views that onMeasure measures together with the fixed children.
     */
    public List<BubbleHandleView> handleViews = new ArrayList<>();

    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    public String className = getClass().getName();

    public RelativeLayout middleHandleLayout;
    public RelativeLayout scrollPanelLayout;
    public int editMode = 0;
    public boolean isDragging;
    /**
     * Handler on the constructing thread's looper that acts as the long-press timer. Message 2
     * sets isLongPressed, and message 3 does nothing.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    break;
                case 2:
                    // long press detected
                    Log.d(className, "handleMessage: 123");
                    isLongPressed=true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only by the delayed message above, and cleared on ACTION_UP.
     */
    public boolean isLongPressed=false;


    public RangeListener rangeListener;
    public int rangeWidth;
    public VideoBean currentVideoBean;

    public VideoSplitRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * splitView is drawn after the list items so the marker appears on top of them, at the place
     * set in onLayout.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(className, "dispatchDraw: ");
        drawChild(canvas, splitView, this.getDrawingTime());
    }

    /**
     * The scroll panel's width is taken from the trim pixel bounds before it is measured. With the
     * defaults of dp(0) and dp(180), it is dp(180) wide.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
        layoutParams.width = scrollPanelRight-scrollPanelLeft;
        scrollPanelLayout.setLayoutParams(layoutParams);
        measureChild(scrollPanelLayout,widthMeasureSpec,heightMeasureSpec);
        measureChild(middleHandleLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(startHandleLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(endHandleLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(splitView, widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < handleViews.size(); i++) {
            View view = handleViews.get(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Log.d(className, "onLayout: mScrollPanelLeft = "+scrollPanelLeft);
        Log.d(className, "onLayout: mScrollPanelRight = "+scrollPanelRight);
        Log.d(className, "onLayout: mScrollPanelView.getMeasuredWidth()= "+scrollPanelLayout.getMeasuredWidth());
        Log.d(className, "onLayout: mSplitViewMiddel - mSplitView.getMeasuredWidth() / 2) = "+(splitViewMiddle- splitView.getMeasuredWidth() / 2));
        Log.d(className, "onLayout: mSplitViewMiddel  = "+splitViewMiddle);
        // The marker is centred on splitViewMiddle. For example, a middle of 200 px with a
        // measured width of 20 px places it from 190 to 210, running from the top down to its
        // measured height.
        splitView.layout(splitViewMiddle - splitView.getMeasuredWidth() / 2+0,0, splitViewMiddle
                + splitView.getMeasuredWidth() / 2,splitView.getMeasuredHeight());
        // The cached hit rectangle is tested on ACTION_DOWN to decide whether the gesture drags
        // the marker.
        splitView.getHitRect(splitViewRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    public interface RangeListener {
        void onTrimPositionChanged(int timeStamp);
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    /**
     * Right limit for the marker: the head offset plus the full range width, for example
     * dp(40)+400 for a 400 px range.
     */
    private int getEndPosition() {
        int headWidth = DisplayUtilKt.dp(40);
        return rangeWidth+headWidth;
    }

    /**
     * Left limit for the marker and the pixel of time 0, dp(40) from the left edge.
     */
    private int getHeadPosition() {
        return DisplayUtilKt.dp(40);
    }

    public void setVideoSplitRangeBarListener(RangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public VideoBean getCurrentVideoBean() {
        return currentVideoBean;
    }

    public void setCurrentVideoBean(VideoBean currentVideoBean) {
        this.currentVideoBean = currentVideoBean;
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Stores the mode, then requests a new layout and a redraw.
     */
    public void setEditMode(int mEditMode) {
        this.editMode = mEditMode;
        requestLayout();
        invalidate();
    }

    /**
     * Auto-scroll step that moves 45 px to the right and reposts itself every 100 ms until it is
     * removed, which ACTION_UP does.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(className, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable,100);
        }
    };
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(className, "run: left");
            smoothScrollBy(-45,  0);
            postDelayed(scrollLeftRunnable,100);
        }
    };
    /**
     * Pixel of the trim end, kept equal to scrollPanelRight by setTrimEndTime.
     */
    public int trimEndPx = 0;
    public float touchDownX = 0;

    public int splitViewMiddle = 0;
    public float touchDownY = 0;
    public int splitViewMiddleAtDown=0;

    public boolean inScrollPanelRect=false;
    public boolean inSplitViewRect=false;

    public Rect scrollPanelRect = new Rect();
    public Rect startRect = new Rect();
    public Rect endRect = new Rect();
    public Rect middleRect = new Rect();
    public Rect splitViewRect = new Rect();


    /**
     * Each event is handled here and then passed on to RecyclerView's own handling, so the list
     * still gets the gesture as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                inScrollPanelRect = scrollPanelRect.contains((int) touchDownX, (int) touchDownY);
                boolean inStartHandlerRect = startRect.contains((int) touchDownX, (int) touchDownY);
                boolean inEndHandlerRect = endRect.contains((int) touchDownX, (int) touchDownY);
                boolean inMiddleHandlerRect = middleRect.contains((int) touchDownX, (int) touchDownY);
                inSplitViewRect = splitViewRect.contains((int) touchDownX, (int) touchDownY);
                int middel = scrollPanelLayout.getMeasuredWidth();
                // The marker's middle is remembered at touch-down. Each move adds the total finger
                // offset since touch-down to it, not the change since the previous event.
                splitViewMiddleAtDown = splitViewMiddle;
                if (inScrollPanelRect){
                    // Any pending long-press message is dropped before a new 400 ms timer starts.
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 400);

                }

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(className, "onTouchEvent: inScrollPlanRect = "+inScrollPanelRect);
                // A finger move of more than 7 dp from the touch-down point cancels the pending
                // long press. Once isLongPressed has been set, moving does not clear it.
                if (Math.abs(DisplayUtilKt.pxToDp(getContext(),event.getX()-touchDownX))>7) {
                    //不需要发送长按消息了
                    handler.removeMessages(2);
                }
                Log.d(className, "onTouchEvent: isLongPress = "+isLongPressed);
                if (inSplitViewRect){
                    isDragging = true;
                    float dx = event.getX()-touchDownX;
                    // Example: touch-down at x 300 with the marker middle at 150, and the finger
                    // now at 360, gives dx 60 and a new middle of 210.
                    splitViewMiddle = splitViewMiddleAtDown + (int) dx;
                    // Each limit applies only while the finger moves toward it: dx > 0 for the end
                    // and dx < 0 for the head.
                    if (splitViewMiddle>=getEndPosition() && dx>0){
                        splitViewMiddle = getEndPosition();
                        dx=0;
                    }
                    if (splitViewMiddle<=getHeadPosition() && dx<0){
                        splitViewMiddle = getHeadPosition();
                    }
                    if (rangeListener!=null){
                        int currentPx = splitViewMiddle;
                        int timeStamp = 0;
                        // Without a VideoBean the listener still fires, with a timestamp of 0.
                        if (currentVideoBean != null) {
                            Log.d(className, "caculateTimeAtCertainPx: getmDuration = " + currentVideoBean.duration);
                            // The time is taken from the marker position after this move. For
                            // example, with rangeWidth 400, a marker at head+100 and a 10000ms
                            // duration, the time is 2500.
                            timeStamp = (int) ((float)(currentPx-getHeadPosition())/(rangeWidth) * currentVideoBean.duration);
                        }
                        rangeListener.onTrimPositionChanged(timeStamp);
                    }
                    // The relayout moves the marker to the new splitViewMiddle through onLayout.
                    requestLayout();
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Lifting the finger stops both auto-scroll loops and clears the long-press state.
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(className, "onTouchEvent: up ");
                if (isLongPressed){
                    handler.removeMessages(2);
                    isLongPressed=false;
                }
                requestLayout();
                invalidate();
                break;
        }
        return super.onTouchEvent( event);
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
        // The time becomes the scroll panel's left pixel, which is 0 when no VideoBean is set.
        scrollPanelLeft = (timeToPx((int) trimStartTime));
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

    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
        // The time becomes the scroll panel's right pixel, which is 0 when no VideoBean is set,
        // and trimEndPx mirrors it.
        scrollPanelRight = (timeToPx((int) trimEndTime));
        trimEndPx = scrollPanelRight;
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    /**
     * Default panel bounds, used until trim times are set: 0 to dp(180).
     */
    public int scrollPanelLeft=DisplayUtilKt.dp(0);
    public int scrollPanelRight=DisplayUtilKt.dp(180);

    /**
     * Returns the right edge of the last visible item, capped at the screen width, or 0 when the
     * layout manager is not a LinearLayoutManager.
     */
    private int getEndVisiblePosition(){
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            position = layoutManager.findLastVisibleItemPosition();
            View lastVisibleChildView = layoutManager.findViewByPosition(position);
            Log.d(className, "getScrollXDistance: position = "+position);
            if (lastVisibleChildView.getRight()>screenWidth){
                return screenWidth;
            }else {
                return lastVisibleChildView.getRight();
            }
        }
        return position;
    }
    /**
     * Estimates the horizontal scroll offset by assuming every item has the first visible item's
     * width, then adds half the screen width. For example, position 3, width 100 px and left -20
     * px give 300+20 plus half the screen.
     */
    private int getScrollXDistance(){
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleChildView = layoutManager.findViewByPosition(position);
            int itemWidth = firstVisibleChildView.getWidth();
            Log.d(className, "getScrollXDistance: firstVisibleChildView.getLeft() = "+firstVisibleChildView.getLeft());
            Log.d(className, "getScrollXDistance: range = "+(position * itemWidth - firstVisibleChildView.getLeft()));
            return (position * itemWidth - firstVisibleChildView.getLeft())+screenWidth/2;
        }
        return position;
    }

    /**
     * With rangeWidth 400 and a duration of 10000 ms, time 5000 gives 200 px plus the dp(40) head.
     * Returns 0 when no VideoBean is set.
     */
    public final int timeToPx(int time) {
        if (currentVideoBean==null){
            return 0;
        }
        int allDistance = rangeWidth;
        int position = (int) ((float)time/currentVideoBean.duration *allDistance+getHeadPosition());
        Log.d(className, "caculatePxAtCertainTime: positionPx = "+position);
        return position;
    }

    @Override
    public void onScrollStateChanged(int state) {}

    @Override
    public void onScrolled(int dx, int dy) {}
}
