/*
 * A horizontal RecyclerView that draws a trim selection over its list: a panel between left and
 * right handles, shadows outside the selection, a progress marker and a split line. Each overlay
 * is placed in pixels from scrollPanelLeft, scrollPanelRight, startPosition and splitPosition.
 * timeToPixel and pixelToTime convert those to and from milliseconds using duration and
 * rangeWidth, offset by a fixed head margin. initViews must run before the first measure, and
 * setDuration and setRangeWidth before the time setters. onLayout refreshes the hit rectangles
 * that onTouchEvent tests on ACTION_DOWN to pick which overlay a drag moves, and listener receives
 * the resulting times.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import app.util.common.DisplayUtilKt;

public class VideoTrimRangeBar extends RecyclerView {

  public static final int DEFAULT_POSITION;

  static {
    DEFAULT_POSITION = 0;
    ViewConfiguration.getLongPressTimeout();
  }

  public List<BubbleHandleView> handleViews = new ArrayList<>();
  public int editMode = 0;
  public VideoTrimListener listener;
  public Rect scrollPanelRect = new Rect();
  public Rect leftHandleRect = new Rect();
  public Rect rightHandleRect = new Rect();
  public Rect progressRect = new Rect();
  public Rect splitRect = new Rect();

  public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
  public String tag = getClass().getName();

  // what == 2 marks a long press on the scroll panel
  public Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Sets isLongPress once the 400 ms delay posted from ACTION_DOWN passes without the message
      // being removed by movement or ACTION_UP; ACTION_MOVE then reads the flag.
      switch (msg.what) {
        case 2:
          Log.d(tag, "handleMessage: 123");
          isLongPress = true;
          break;
        default:
          break;
      }
    }
  };

  public boolean isLongPress = false;

  /**
   * Scrolls the list 45 px right and re-posts itself every 100 ms, so scrolling repeats until
   * removeCallbacks stops it, as ACTION_UP and the handle drags do; scrollLeftRunnable mirrors it
   * with -45 px.
   */
  public Runnable scrollRightRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(tag, "run: ");
      smoothScrollBy(45, 0);
      postDelayed(scrollRightRunnable, 100L);
    }
  };
  public Runnable scrollLeftRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(tag, "run: left");
      smoothScrollBy(-45, 0);
      postDelayed(scrollLeftRunnable, 100L);
    }
  };

  /**
   * Records which hit rectangle held the ACTION_DOWN point and keeps it for the whole gesture, so
   * a drag keeps moving the overlay it started on even after the finger leaves it; the down*
   * fields hold snapshots so each move applies the total offset from the down point instead of
   * adding up per-event deltas.
   */
  public boolean inScrollPlanRect = false;
  public boolean inLeftHandleRect = false;
  public boolean inRightHandleRect = false;
  public boolean inProgressRect = false;
  public float touchDownX = 0.0F;
  public float touchDownY = 0.0F;
  public int downScrollPanelLeft = 0;
  public int downScrollPanelRight = 0;
  public int downStartPosition = 0;
  public int startPosition = 0;
  public int splitPosition = 0;
  /**
   * True while the progress marker is being dragged; setCurrentTime ignores playback updates until
   * ACTION_UP clears it, so the marker stays under the finger.
   */
  public boolean isDragging;

  public VideoTrimRangeBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    new Stack<>();
    new Rect();
    DisplayUtilKt.dp(0);
    DisplayUtilKt.dp(50);
  }

  /**
   * The overlays are inflated without being attached, so this view measures, lays out and draws
   * them itself in onMeasure, onLayout and dispatchDraw.
   */
  public RelativeLayout scrollPanelLayout;

  public RelativeLayout headShadowLayout;
  public RelativeLayout tailShadowLayout;
  public RelativeLayout leftHandleLayout;
  public RelativeLayout rightHandleLayout;
  public RelativeLayout progressLayout;
  public RelativeLayout splitViewLayout;

  public int getEditMode() {
    return editMode;
  }

  public void setEditMode(int editMode) {
    this.editMode = editMode;
    requestLayout();
    invalidate();
  }

  public int getScrollPanelLeft() {
    return scrollPanelLeft;
  }

  public int getScrollPanelRight() {
    return scrollPanelRight;
  }

  @Override
  public void onDraw(Canvas c) {
    super.onDraw(c);
  }

  @Override
  public void dispatchDraw(Canvas c) {
    // Draws the overlays after the list items so they appear on top; later calls paint over
    // earlier ones, so the progress marker covers the handles and shadows.
    super.dispatchDraw(c);
    Log.d(tag, "dispatchDraw: ");

    drawChild(c, headShadowLayout, getDrawingTime());
    drawChild(c, tailShadowLayout, getDrawingTime());
    drawChild(c, leftHandleLayout, getDrawingTime());
    drawChild(c, rightHandleLayout, getDrawingTime());
    drawChild(c, progressLayout, getDrawingTime());
  }

  public int panelTopMargin = DisplayUtilKt.dp(5);

  /**
   * Fixed left margin of the timeline: time zero maps to this x, and the left handle cannot be
   * dragged past it.
   */
  private int getHeadPosition() {
    return DisplayUtilKt.dp(40);
  }

  /**
   * x of the full duration on the timeline; the right handle is clamped to it.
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
    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
    View lastVisibleChildView = layoutManager.findViewByPosition(lastVisibleItemPosition);
    Log.d(tag, "getScrollXDistance: position = " + lastVisibleItemPosition);
    if (lastVisibleChildView.getRight() > screenWidth) {
      return screenWidth;
    }
    return lastVisibleChildView.getRight();
  }

  /**
   * Estimates the scroll offset by assuming all items share the first visible item's width, then
   * adds half the screen width to get the timeline x under the screen centre. For example, item 3
   * with width 100 and left -40 gives 300 + 40 = 340, plus 540 on a 1080 px screen, for 880.
   */
  private int getScrollXDistance() {
    if (!(getLayoutManager() instanceof LinearLayoutManager)) {
      return 0;
    }
    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
    //获取可视的第一个view
    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
    int itemWidth = firstVisibleChildView.getWidth();
    Log.d(tag, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChildView.getLeft());
    Log.d(tag, "getScrollXDistance: range = " + (firstVisibleItemPosition * itemWidth - firstVisibleChildView.getLeft()));
    int distance = firstVisibleItemPosition * itemWidth - firstVisibleChildView.getLeft();
    return distance + screenWidth / 2;
  }


  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    Log.d(tag, "onLayout: mScrollPanelLeft = " + scrollPanelLeft);
    Log.d(tag, "onLayout: mScrollPanelRight = " + scrollPanelRight);
    Log.d(tag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelLayout.getMeasuredWidth());
    // Places every overlay from the same fields: the handles sit just outside the panel edges, the
    // progress marker starts at startPosition, the split view is centred on splitPosition, and the
    // head shadow runs from the head margin to the panel's left edge.
    scrollPanelLayout.layout(scrollPanelLeft, panelTopMargin, scrollPanelRight, scrollPanelLayout.getMeasuredHeight());
    progressLayout.layout(startPosition, panelTopMargin, startPosition + progressLayout.getMeasuredWidth(), panelTopMargin + progressLayout.getMeasuredHeight());
    leftHandleLayout.layout(scrollPanelLeft - leftHandleLayout.getMeasuredWidth(), 0, scrollPanelLeft, leftHandleLayout.getMeasuredHeight());
    rightHandleLayout.layout(scrollPanelRight, 0, scrollPanelRight + rightHandleLayout.getMeasuredWidth(), rightHandleLayout.getMeasuredHeight());
    splitViewLayout.layout(splitPosition - splitViewLayout.getMeasuredWidth() / 2, 0, splitPosition + splitViewLayout.getMeasuredWidth() / 2, splitViewLayout.getMeasuredHeight());

    headShadowLayout.layout(getHeadPosition(), panelTopMargin, scrollPanelLeft, panelTopMargin + headShadowLayout.getMeasuredHeight());
    // The tail shadow is laid out from scrollPanelRight + 8 to the timeline end.
    tailShadowLayout.layout(scrollPanelRight + 8, panelTopMargin, getEndPosition(), panelTopMargin + tailShadowLayout.getMeasuredHeight());
    // Refreshes the hit rectangles from the final layout, so onTouchEvent tests touches against
    // where the overlays were last placed.
    scrollPanelLayout.getHitRect(scrollPanelRect);
    leftHandleLayout.getHitRect(leftHandleRect);
    rightHandleLayout.getHitRect(rightHandleRect);
    progressLayout.getHitRect(progressRect);
    splitViewLayout.getHitRect(splitRect);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    // Sets the panel width from its edge fields before measuring, so the width onLayout uses
    // equals scrollPanelRight - scrollPanelLeft.
    ViewGroup.LayoutParams lParams = scrollPanelLayout.getLayoutParams();
    lParams.width = scrollPanelRight - scrollPanelLeft;
    scrollPanelLayout.setLayoutParams(lParams);
    measureChild(scrollPanelLayout, widthSpec, heightSpec);
    measureChild(progressLayout, widthSpec, heightSpec);
    measureChild(leftHandleLayout, widthSpec, heightSpec);
    measureChild(rightHandleLayout, widthSpec, heightSpec);
    measureChild(splitViewLayout, widthSpec, heightSpec);
    measureChild(headShadowLayout, widthSpec, heightSpec);
    measureChild(tailShadowLayout, widthSpec, heightSpec);
    for (int i = 0; i < handleViews.size(); i++) {
      measureChild(handleViews.get(i), widthSpec, heightSpec);
    }
  }

  /**
   * Moves both the progress marker and the split line to the pixel for time in ms.
   */
  public void setCurrentTime(int time) {
    if (!isDragging) {
      DisplayUtilKt.dp(20);
      startPosition = timeToPixel(time);
      splitPosition = timeToPixel(time);
      requestLayout();
      invalidate();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    return super.onInterceptTouchEvent(e);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    event.getX();
    event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        touchDownX = event.getX();
        touchDownY = event.getY();
        inScrollPlanRect = scrollPanelRect.contains((int) touchDownX, (int) touchDownY);
        inLeftHandleRect = leftHandleRect.contains((int) touchDownX, (int) touchDownY);
        inRightHandleRect = rightHandleRect.contains((int) touchDownX, (int) touchDownY);
        inProgressRect = progressRect.contains((int) touchDownX, (int) touchDownY);
        splitRect.contains((int) touchDownX, (int) touchDownY);
        // Snapshots the edges and the marker so ACTION_MOVE can add the total finger offset to
        // them.
        downScrollPanelLeft = scrollPanelLeft;
        downScrollPanelRight = scrollPanelRight;
        scrollPanelLayout.getMeasuredWidth();
        downStartPosition = startPosition;
        if (inScrollPlanRect) {
          // schedule the long-press flag for the scroll panel
          messageHandler.removeMessages(2);
          messageHandler.sendEmptyMessageDelayed(2, 400L);
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        // Ends any marker drag so setCurrentTime resumes, stops any auto-scroll, and cancels a
        // pending long press before clearing the flag.
        isDragging = false;
        removeCallbacks(scrollLeftRunnable);
        removeCallbacks(scrollRightRunnable);
        Log.d(tag, "onTouchEvent: up ");
        messageHandler.removeMessages(2);
        if (isLongPress) {
          isLongPress = false;
        }
        // a tap that barely moved counts as a click
        if (Math.abs(event.getX() - touchDownX) < 10.0F && Math.abs(event.getY() - touchDownY) < 10.0F) {
          // Compares only the down and up points against 10 px per axis, so a drag that ends near
          // its start also counts as a click; the listener receives no handle view.
          if (listener != null) {
            listener.onItemClick(null);
          }
        }
        requestLayout();
        invalidate();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        Log.d(tag, "onTouchEvent: inScrollPlanRect = " + inScrollPlanRect);
        // Horizontal movement beyond 7 dp before the 400 ms delay cancels the pending long press;
        // once isLongPress is set, further movement does not clear it.
        if (Math.abs(DisplayUtilKt.pxToDp(getContext(), event.getX() - touchDownX)) > 7) {
          messageHandler.removeMessages(2);
        }
        Log.d(tag, "onTouchEvent: isLongPress = " + isLongPress);
        // A long press on the panel takes over the gesture; onScrollPanelLongPress has an empty
        // body, so these moves change nothing.
        if (inScrollPlanRect && isLongPress) {
          onScrollPanelLongPress();
          return false;
        }
        if (inLeftHandleRect) {
          removeCallbacks(scrollRightRunnable);
          removeCallbacks(scrollLeftRunnable);
          if (listener != null) {
            // Reports the time of scrollPanelLeft before this event updates it, so the value is
            // the position from the previous move.
            listener.onLeftHandleMoved(pixelToTime(scrollPanelLeft));
          }
          float offsetX = event.getX() - touchDownX;
          // Dragging left stops at the head margin. Dragging right past the right edge snaps to
          // rightHandleLayout.getLeft(), which onLayout set to scrollPanelRight, giving zero
          // width. For example, with left 100 and right 300 at down, a +250 offset gives 350 and a
          // width of -50, so left snaps to 300.
          scrollPanelLeft = downScrollPanelLeft + (int) offsetX;
          if (scrollPanelLeft <= getHeadPosition() && offsetX < 0.0F) {
            scrollPanelLeft = getHeadPosition();
            offsetX = 0.0F;
          }
          if (scrollPanelRight - scrollPanelLeft <= 0 && offsetX > 0.0F) {
            scrollPanelLeft = rightHandleLayout.getLeft();
          }
          ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
          int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
          Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
          Log.d(tag, "onLeftHandleMove: mScrollPanelLeft = " + scrollPanelLeft);
          layoutParams.width = scrollViewWidth;
          scrollPanelLayout.setLayoutParams(layoutParams);
          scrollPanelLayout.requestLayout();
          requestLayout();
          invalidate();
          // Returning before super.onTouchEvent keeps the RecyclerView from scrolling the list
          // during a handle or marker drag.
          return false;
        }
        if (inRightHandleRect) {
          removeCallbacks(scrollRightRunnable);
          removeCallbacks(scrollLeftRunnable);
          if (listener != null) {
            listener.onRightHandleMoved(pixelToTime(scrollPanelRight));
          }
          float offsetX = event.getX() - touchDownX;
          // Mirrors the left handle: the edge stops at getEndPosition when dragged right, and
          // snaps to leftHandleLayout.getRight(), that is scrollPanelLeft, when it would cross the
          // left edge.
          scrollPanelRight = downScrollPanelRight + (int) offsetX;
          Log.d(tag, "onRightHandleMove: mScrollPanelRight = " + scrollPanelRight);
          Log.d(tag, "onRightHandleMove: mRangeWidth = " + rangeWidth);
          if (scrollPanelRight >= getEndPosition() && offsetX > 0.0F) {
            scrollPanelRight = getEndPosition();
            offsetX = 0.0F;
          }
          if (scrollPanelRight - scrollPanelLeft <= 0 && offsetX < 0.0F) {
            scrollPanelRight = leftHandleLayout.getRight();
          }
          ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
          int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
          Log.d(tag, "onRightHandleMove: scrollViewWidth = " + scrollViewWidth);
          layoutParams.width = scrollViewWidth;
          scrollPanelLayout.setLayoutParams(layoutParams);
          scrollPanelLayout.requestLayout();
          requestLayout();
          invalidate();
          return false;
        }
        if (inProgressRect) {
          isDragging = true;
          if (listener != null) {
            listener.onSplitMoved(pixelToTime(startPosition));
          }
          float offsetX = event.getX() - touchDownX;
          // Keeps the marker between the panel edges. For example, starting at 150 with a panel
          // from 100 to 300, a -80 offset gives 70, which is clamped to 100.
          startPosition = downStartPosition + (int) offsetX;
          if (startPosition >= scrollPanelRight && offsetX > 0.0F) {
            startPosition = scrollPanelRight;
            offsetX = 0.0F;
          }
          if (startPosition < scrollPanelLeft && offsetX < 0.0F) {
            startPosition = scrollPanelLeft;
          }
          requestLayout();
          invalidate();
          return false;
        }
        break;
      }
      default:
        break;
    }
    // Moves outside every overlay rectangle, and all down and up events, also reach normal
    // RecyclerView handling, so the list still scrolls.
    return super.onTouchEvent(event);
  }

  /**
   * total_ms / duration is the fraction of the video, scaled by rangeWidth and shifted by the head
   * margin. With duration 10000 and rangeWidth 800, 2500 ms gives 0.25 * 800 = 200 plus the head
   * margin. A duration of 0 makes the float division infinite or NaN, and the cast then yields
   * Integer.MAX_VALUE or 0.
   */
  public final int timeToPixel(int total_ms) {
    return (int) ((float) total_ms / duration * rangeWidth + getHeadPosition());
  }

  /**
   * Inverts timeToPixel: 200 px past the head margin gives 200 / 800 * 10000 = 2500 ms. Both casts
   * truncate toward zero, so a round trip can come back slightly lower.
   */
  public final int pixelToTime(int pixel) {
    return (int) ((float) (pixel - getHeadPosition()) / rangeWidth * getmDuration());
  }

  public final void onScrollPanelLongPress() {
  }

  // RecyclerView scroll callback (dx, dy)
  @Override
  public void onScrolled(int dx, int dy) {
  }

  // RecyclerView scroll state callback
  @Override
  public void onScrollStateChanged(int newState) {
  }

  @Override
  public boolean awakenScrollBars(int startDelay, boolean invalidate) {
    return super.awakenScrollBars(startDelay, invalidate);
  }

  /**
   * Moves the left edge without requesting a layout, so the change appears on the next layout
   * pass.
   */
  public void setTrimStartTime(long trimStartTime) {
    this.trimStartTime = trimStartTime;
    scrollPanelLeft = timeToPixel((int) trimStartTime);
  }

  public void setTrimEndTime(long trimEndTime) {
    this.trimEndTime = trimEndTime;

    // Moves the right edge and also places the progress marker on it.
    startPosition = scrollPanelRight = timeToPixel((int) trimEndTime);
  }

  public void setRangeWidth(int rangeWidth) {
    this.rangeWidth = rangeWidth;
  }

  public long getTrimEndTime() {
    return trimEndTime;
  }

  public long getTrimStartTime() {
    return trimStartTime;
  }

  public void setVideoTrimRangeBarListener(VideoTrimListener listener) {
    this.listener = listener;
  }

  public long getmDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public interface VideoTrimListener {
    void onItemClick(BubbleHandleView handleView);

    void onSplitMoved(int startTime);

    void onLeftHandleMoved(int startTime);

    void onRightHandleMoved(int endTime);
  }

  /**
   * Initial panel edges, used until setTrimStartTime and setTrimEndTime move them.
   */
  public int scrollPanelLeft = DisplayUtilKt.dp(0);
  public int scrollPanelRight = DisplayUtilKt.dp(30 + 150);
  /**
   * Pixel width of the full duration; timeToPixel scales by it and pixelToTime divides by it.
   */
  public int rangeWidth;

  public long duration;
  /**
   * trim start time
   */
  public long trimStartTime;
  /**
   * trim end time
   */
  public long trimEndTime;

  /**
   * Must run before the first measure, because onMeasure, onLayout and dispatchDraw use these
   * fields without null checks. Both shadows come from the same layout resource but are separate
   * instances.
   */
  public void initViews() {
    scrollPanelLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.scroll_panel_layout, this, false);
    progressLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.trim_progress_layout, this, false);
    leftHandleLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.trim_left_handle_layout, this, false);
    rightHandleLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.trim_right_handle_layout, this, false);

    headShadowLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.shadow_view_layout, this, false);
    tailShadowLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.shadow_view_layout, this, false);
    splitViewLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.split_view_layout, this, false);
  }

}
