/*
 * Draws a horizontally scrolling video timeline where each sticker gets a coloured bar (a bubble)
 * on its own row, and lets the user select a bubble, drag it, or trim it with left and right
 * handles. All positions are screen x pixels: time zero sits at getHeadPosition(), and each second
 * spans dp(20) px, so timeToPx and pxToTime convert between the two. onScrolled keeps headOffset
 * and every bubble's edges in step with content scrolling. onTouchEvent edits scrollPanelLeft and
 * scrollPanelRight and copies them onto selectedBubble. onMeasure, onLayout and onDraw measure,
 * place and draw the panel, handles and bubbles by hand, so initPanels must run before the first
 * measure.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.editor.task.AppConfig;
import app.common.dialog.StickerItem;
import app.media.utils.MediaUtils;
import app.common.dialog.TextSticker;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import app.util.common.DisplayUtilKt;

public class ProgressRecyclerView extends RecyclerView {
    /**
     * Assigned 0 in the static block below; message 3 of touchHandler passes it to
     * setVideoBeanListSize.
     */
    public static final int NO_POSITION;
    public Context context;
    public static final int MSG_IN_CONTROL = 2;
    /**
     * The scrolled distance, negated: onScrolled subtracts each dx, so after the content scrolls
     * 200 px headOffset is -200 and time zero lies 200 px left of screen centre.
     */
    public int headOffset = 0;
    public long duration;
    public boolean needsPanelLayout;
    public RelativeLayout scrollPanelLayout, leftHandleLayout, rightHandleLayout;
    /**
     * Bubble whose range the scroll panel mirrors. It is set by a tap on ACTION_UP, by a DOWN on
     * an in-control bubble, or by setCertainBubbleHandleInControl, and onLayout reads its row to
     * place the panel.
     */
    public BubbleHandleView selectedBubble;
    public ProgressRecyclerViewListener progressListener;
    public int screenWidth;
    public List<StickerItem> timelineItems;
    /**
     * Pixel width of the whole timeline: getEndPosition adds it to the head position and
     * caculateVideoProgress divides by it.
     */
    public int rangeWidth;
    public List<String> bubbleColors;
    /**
     * Index into bubbleColors for the next added bubble; it wraps to 0 after the last, so with 12
     * colours the 13th bubble reuses the first colour.
     */
    public int nextColorIndex;
    /**
     * Head position seen at the previous onScrolled; the difference to the current one tells how
     * far stored bubble edges must shift.
     */
    public int lastHeadPosition;
    /**
     * These flags are set during ACTION_MOVE while the finger is in an edge zone and are cleared
     * at the start of each MOVE and on UP or CANCEL. onScrolled reads them to decide which bubble
     * edges follow the content and which stay pinned to the panel.
     */
    public boolean isScrollPlanDragging = false;
    public boolean isLeftHandleAutoScroll = false, isRightHandleAutoScroll = false;
    public String logTag = this.getClass().getName();
    /**
     * Each run scrolls 45 px and re-posts itself every 100 ms until it is removed with
     * removeCallbacks, which happens on every MOVE and on UP or CANCEL.
     */
    public Runnable autoScrollRightTask = new Runnable() {
        @Override
        public void run() {
            Log.d(logTag, "run: ");
            // smoothScrollBy puts the view in the SETTLING state, so onScrolled reports each of
            // these steps to the listener.
            ProgressRecyclerView.this.smoothScrollBy(45, 0);
            ProgressRecyclerView.this.postDelayed(autoScrollRightTask, 100);
        }
    };
    /**
     * The mirror of autoScrollRightTask, scrolling 45 px left every 100 ms; it keeps running while
     * the finger rests in the left edge zone because each MOVE removes it and posts it again.
     */
    public Runnable autoScrollLeftTask = new Runnable() {
        @Override
        public void run() {
            Log.d(logTag, "run: left");
            ProgressRecyclerView.this.smoothScrollBy(-45, 0);
            ProgressRecyclerView.this.postDelayed(autoScrollLeftTask, 100);
        }
    };
    /**
     * Copies made with MotionEvent.obtain: pendingTapEvent on a DOWN inside the panel,
     * lastDownEvent on each UP; isTapGesture compares a pair such as these.
     */
    public MotionEvent pendingTapEvent;
    public MotionEvent lastDownEvent;
    /**
     * Delivers the long-press timeout. MSG_IN_CONTROL arrives 400 ms after a DOWN inside the panel
     * unless a MOVE or UP removed it first; it then marks the press as long and vibrates for 15
     * ms. The cast requires the view's context to be a VideoEditActivity.
     */
    public Handler touchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_IN_CONTROL:
                    Log.d(logTag, "handleMessage: 123");
                    isLongPress = true;
                    DisplayUtilKt.vibrate((VideoEditActivity) ProgressRecyclerView.this.getContext(), 15);
                    break;
                case 3:
                    ProgressRecyclerView.this.setVideoBeanListSize(ProgressRecyclerView.NO_POSITION);
                    break;
            }
        }
    };

    static {
        NO_POSITION = 0;
    }

    /**
     * Callbacks out of the timeline. The position arguments of the handle and range callbacks are
     * times in ms computed by pxToTime, not pixels.
     */
    public interface ProgressRecyclerViewListener {
        void onRightHandleChanged(BubbleHandleView bubbleHandleView, int position);

        void onLeftHandleChanged(BubbleHandleView handleView, int position);

        void onInControlChanged(Boolean inControl);

        void onBubbleRangeMoved(BubbleHandleView bubbleHandleView, int startPosition, int endPosition);

        void onBubbleSelected(BubbleHandleView bubbleHandleView);

        /**
         * progress is the value of caculateVideoProgress at the moment of the scroll.
         */
        void onScrollProgress(int dx, int dy, long progress);
    }

    /**
     * True only after touchHandler's timeout has fired during the current gesture; it is reset on
     * DOWN and again on UP.
     */
    public boolean isLongPress = false;
    /**
     * List order is also row order: the bubble at index i is drawn, laid out and hit-tested on row
     * i.
     */
    public List<BubbleHandleView> bubbleViews;
    /**
     * Default panel edges until a bubble is selected; like bubble edges they are screen x
     * coordinates.
     */
    public int scrollPanelLeft = DisplayUtilKt.dp(40);
    public int scrollPanelRight = DisplayUtilKt.dp(180);
    /**
     * Panel edges captured at ACTION_DOWN. Moves add the finger's total x offset to these rather
     * than to the current edges, so per-event rounding does not accumulate.
     */
    public int panelLeftAtDown;
    public int panelRightAtDown;
    /**
     * Which of the panel, left handle and right handle held the DOWN point; all three are false
     * while the panel is hidden.
     */
    public boolean inScrollPlanRect;
    public boolean inLeftRect;
    public boolean inRightRect;
    /**
     * Refilled on each tap-like UP with every bubble containing both the down and the up point;
     * the last one pushed, the highest row, is the one selected.
     */
    public Stack<BubbleHandleView> rectInBubble;
    public Rect scrollPlanRect;
    public Rect leftHandleRect;
    public Rect rightHandleRect;
    /**
     * Scratch rectangle reused by the DOWN and UP hit tests for each bubble's row.
     */
    public Rect bubbleHandleRect;
    public float downX = 0;
    public float downY = 0;

    /**
     * Sets headOffset itself, not the head position: on a 1080 px screen, setHeadPosition(-200)
     * puts time zero at 540 - 200 = 340 px.
     */
    public void setHeadPosition(int headPosition) {
        headOffset = headPosition;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    public void setVideoBeanListSize(int size) {
    }

    /**
     * screenWidth is read before getHeadPosition, which halves it; with headOffset still 0,
     * lastHeadPosition starts at the screen centre.
     */
    public ProgressRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rectInBubble = new Stack<>();
        bubbleColors = new ArrayList<>();
        bubbleViews = new ArrayList<>();
        scrollPlanRect = new Rect();
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();
        bubbleHandleRect = new Rect();
        needsPanelLayout = true;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        lastHeadPosition = getHeadPosition();
    }

    /**
     * Must run before the first measure, because onMeasure, onLayout and onScrolled read the three
     * inflated layouts. Unless AppConfig.keepBubblePrefs is set, it first empties the "bubble"
     * preferences that onLayout rewrites on every pass. Each call appends the twelve colours
     * again.
     */
    public void initPanels() {
        if (!AppConfig.keepBubblePrefs) {
            SharedPreferences pref = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        }
        // Inflated with attachToRoot false, so these are not children of the RecyclerView; this
        // class measures, lays out and draws them itself.
        scrollPanelLayout = (RelativeLayout) LayoutInflater.from(getContext())
                                                           .inflate(R.layout.scroll_panel_layout, this, false);
        leftHandleLayout = (RelativeLayout) LayoutInflater.from(getContext())
                                                          .inflate(R.layout.left_handle_layout, this, false);
        rightHandleLayout = (RelativeLayout) LayoutInflater.from(getContext())
                                                           .inflate(R.layout.right_handle_layout, this, false);
        bubbleColors.add("#6ba9b6");
        bubbleColors.add("#8c79d3");
        bubbleColors.add("#5badea");
        bubbleColors.add("#d279d3");
        bubbleColors.add("#ce659b");
        bubbleColors.add("#d37979");
        bubbleColors.add("#d29f6e");
        bubbleColors.add("#e8c86f");
        bubbleColors.add("#c8d164");
        bubbleColors.add("#678fcf");
        bubbleColors.add("#6b7483");
        bubbleColors.add("#65a8b5");
    }

    /**
     * Converts a time in ms to a content offset at dp(20) px per second and scrolls there. For
     * example, with dp(20) = 40 px, time 2500 gives 2.5 * 40 = 100 px. Only the final
     * scrollToPositionPx call moves anything; the rest logs intermediate values.
     */
    public void updateProgress(int time, boolean useAnimation, boolean smooth) {

        Log.d(logTag, "updateProgress123: toPositionMs = " + time);
        Log.d(logTag, "updateProgress123: (int)(toPositionMs/((float)DisplayUtil.dipToPx(" + 20 + ")) = " + (((int) (time
                / ((float) DisplayUtilKt.dp(20))))));
        float mSourceDuration = time;
        float curPosition = mSourceDuration / 1000;
        int scrollDistance = (int) (DisplayUtilKt.dp(20) * curPosition);
        Log.d(logTag, "updateProgress123: toPositionPx = " + scrollDistance);
        Log.d(logTag, "updateProgress123: caculatePxAtCertainTime = " + timeToPx(time));
        Log.d(logTag, "updateProgress123: caculateHeadPosition = " + caculateHeadPosition(time));
        Log.d(logTag, "updateProgress123: headPosition = " + headOffset);
        Log.d(logTag, "updateProgress123: calTime = " + pxToTime(scrollDistance));

        scrollToPositionPx(scrollDistance, useAnimation, smooth);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Inflates a bubble for one sticker, places its edges at the sticker's start and end times
     * through timeToPx, and gives it the next colour in the cycle. The new bubble is appended, so
     * it takes the next free row.
     */
    public void addBubbleHandle(List<StickerItem> timelineItems, StickerItem baseImageView) {
        this.timelineItems = timelineItems;
        BubbleHandleView bubbleHandleView = (BubbleHandleView) LayoutInflater.from(getContext())
                                                                             .inflate(R.layout.bubble_handle_layout, this,
                                                                                     false);
        bubbleHandleView.setBaseImageView(baseImageView);
        bubbleHandleView.setStartTime(baseImageView.startTime);
        bubbleHandleView.setEndTime(baseImageView.endTime);
        bubbleHandleView.setScrollLeft(timeToPx((int) baseImageView.startTime));
        bubbleHandleView.setScrollRight(timeToPx((int) baseImageView.endTime));
        bubbleHandleView.handleImage = (ImageView) bubbleHandleView.findViewById(R.id.iv_sticker_image);
        bubbleHandleView.handleImage.setImageBitmap(bubbleHandleView.baseImageView.getBitmap());
        bubbleHandleView.timeText = (TextView) bubbleHandleView.findViewById(R.id.sticker_text);
        // mutate gives this bubble its own drawable state, so setColor does not recolour other
        // bubbles whose backgrounds come from the same resource.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.container_fastscroll_popup_bg).mutate();
        // bubbleColors has to be filled by initPanels first; get on the empty list would throw.
        int color = MediaUtils.parseColorString(bubbleColors.get(nextColorIndex));
        bubbleHandleView.setBackColor(color);
        drawable.setColor(color);
        bubbleHandleView.setBackground(drawable);
        nextColorIndex++;
        if (nextColorIndex >= bubbleColors.size()) {
            nextColorIndex = 0;
        }
        bubbleViews.add(bubbleHandleView);
        refreshBubbleStyles();
        needsPanelLayout = true;
    }



    /**
     * Scrolls so that the content offset becomes toPositionPx. headOffset is the negated current
     * offset, so offset = headOffset + toPositionPx is target minus current: scrolled 200 px
     * (headOffset -200) with target 100 gives scrollBy(-100). Exceptions are caught and dropped.
     */
    public void scrollToPositionPx(int toPositionPx, boolean useAnimation, boolean smooth) {


        try {
            int currentPosition;
            int offset;
            currentPosition = -headOffset;
            offset = -currentPosition + toPositionPx;

            if (!useAnimation && !smooth) {
                Log.d(logTag, "scrollToPositionPx123: currentPosition = " + currentPosition);
                Log.d(logTag, "scrollToPositionPx123: toPositionPx = " + toPositionPx);
                Log.d(logTag, "scrollToPositionPx123: getHeadPosition = " + getHeadPosition());
                Log.d(logTag, "scrollToPositionPx123: offset = " + offset);
            }
            // onScrolled then subtracts the same dx from headOffset, so the next call is measured
            // from the new position.
            this.scrollBy(offset, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Only bubbles backed by a TextSticker are restyled. Each first shrinks to a 40 dp square
     * showing the text-bubble icon, then the selected one, if it is a text sticker, widens to 150
     * dp and shows its text instead. The second pass has to come after the first, which would
     * otherwise shrink the selected bubble again.
     */
    public void refreshBubbleStyles() {
        if (bubbleViews.size() > 0) {
            for (int i = 0; i < bubbleViews.size(); i++) {
                if (bubbleViews.get(i)
                              .getBaseImageView() instanceof TextSticker) {
                    ViewGroup.LayoutParams layoutParams = bubbleViews.get(i)
                                                                     .getLayoutParams();
                    layoutParams.width = DisplayUtilKt.dp(40);
                    layoutParams.height = DisplayUtilKt.dp(40);
                    bubbleViews.get(i)
                               .setLayoutParams(layoutParams);
                    bubbleViews.get(i)
                               .timeText.setVisibility(View.GONE);
                    bubbleViews.get(i)
                               .handleImage.setVisibility(View.VISIBLE);
                    bubbleViews.get(i)
                               .handleImage.setImageResource(R.drawable.text_bubble_icon);
                }
            }
            if (selectedBubble != null) {
                if (selectedBubble.getBaseImageView() instanceof TextSticker) {
                    ViewGroup.LayoutParams layoutParams = selectedBubble.getLayoutParams();
                    layoutParams.width = DisplayUtilKt.dp(150);
                    layoutParams.height = DisplayUtilKt.dp(40);
                    selectedBubble.setLayoutParams(layoutParams);
                    selectedBubble.timeText.setVisibility(View.VISIBLE);
                    selectedBubble.timeText.setText(((TextSticker) selectedBubble.getBaseImageView()).getText());
                    selectedBubble.handleImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Takes every bubble out of control; callers then set one back, which keeps at most one bubble
     * in control.
     */
    public void clearControlState() {
        for (int i = 0; i < bubbleViews.size(); i++) {
            bubbleViews.get(i)
                       .setInControl(false);
        }
    }

    /**
     * Pulls the panel inside the timeline in a set order: first the right edge to the end, then
     * the left edge to the head. After each clamp, a width of zero or less is repaired from a
     * handle's last layout, whose edge equals the panel edge at that pass. Example: head 540, end
     * 940, right edge 1000 becomes 940.
     */
    public void clampScrollPanel() {
        if (scrollPanelRight >= getEndPosition()) {
            scrollPanelRight = getEndPosition();
        }
        if (scrollPanelRight - scrollPanelLeft <= 0) {
            scrollPanelRight = leftHandleLayout.getRight();
        }
        if (scrollPanelLeft <= getHeadPosition()) {
            scrollPanelLeft = getHeadPosition();
        }
        if (scrollPanelRight - scrollPanelLeft <= 0) {
            scrollPanelLeft = rightHandleLayout.getLeft();
        }
        requestLayout();
        invalidate();
    }

    public void setScrollPanelLeft(int scrollPanelLeft) {
        this.scrollPanelLeft = scrollPanelLeft;
    }

    public void setScrollPanelRight(int scrollPanelRight) {
        this.scrollPanelRight = scrollPanelRight;
    }

    /**
     * Fits bubbles to a timeline whose end has moved. A bubble starting at or before the end but
     * ending past it is cut back to the end; one starting past the end is passed to
     * VideoEditActivity.deleteStickerView. With the end at 940, a bubble at 900..1000 becomes
     * 900..940 and one at 960..1000 goes to the activity.
     */
    public void removeOutOfRangeBubbles() {
        for (int i = 0; i < bubbleViews.size(); i++) {
            if (bubbleViews.get(i)
                           .getScrollLeft() <= getEndPosition() && bubbleViews.get(i)
                                                                              .getScrollRight() > getEndPosition()) {
                bubbleViews.get(i)
                           .setScrollRight(getEndPosition());
            } else if (bubbleViews.get(i)
                                  .getScrollLeft() > getEndPosition()) {
                if (context != null && context instanceof VideoEditActivity) {
                    ((VideoEditActivity) context).deleteStickerView(bubbleViews.get(i).getBaseImageView());
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * The negated headOffset, which is how far the content has scrolled from its start.
     */
    private int getDistanceBetweenRvHeadtoMiddle() {
        return -headOffset;
    }

    /**
     * Inverse of timeToPx: pixels right of the head, divided by dp(20) px per second, in ms. With
     * the head at 540 and dp(20) = 40, 640 px gives (640 - 540) / 40 * 1000 = 2500 ms. Points left
     * of the head give negative times, and the int cast truncates toward zero.
     */
    public final int pxToTime(int positionPx) {
        Log.d(logTag, "caculateTimeAtCertainPx: positionPx = " + positionPx);
        int time = (int) (((float) (positionPx - this.getHeadPosition())) / DisplayUtilKt.dp(20) * 1000);
        Log.d(logTag, "caculateTimeAtCertainPx: time = " + time);
        return time;
    }

    /**
     * Screen x of a time in ms: 2500 ms with dp(20) = 40 and the head at 540 gives 2.5 * 40 + 540
     * = 640 px. It uses the current head position, so a stored result is only valid until the
     * content scrolls; onScrolled shifts stored bubble edges for that reason.
     */
    public int timeToPx(int time) {
        Log.d(logTag, "caculatePxAtCertainTime: time = " + time);
        int positionPx = (int) ((time / 1000.0f) * DisplayUtilKt.dp(20) + getHeadPosition());
        Log.d(logTag, "caculatePxAtCertainTime: positionPx = " + positionPx);
        return positionPx;
    }

    private int getMidPosition() {
        return screenWidth / 2;
    }

    /**
     * Screen x of time zero: the screen centre while unscrolled, moving left as the content
     * scrolls forward.
     */
    public int getHeadPosition() {
        return headOffset + getMidPosition();
    }

    /**
     * Screen x of the timeline's end; with rangeWidth 0 it equals the head position.
     */
    private int getEndPosition() {
        return getHeadPosition() + rangeWidth;
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    private void removeBubbleView(BubbleHandleView bubbleView) {
        bubbleViews.remove(bubbleView);
    }

    /**
     * Removes the first bubble whose sticker equals the argument, takes all bubbles out of control
     * and hides the panel. Later bubbles move up one row because row follows list index. Nothing
     * changes if no bubble matches.
     */
    public void removeBubbleHandle(StickerItem viewToBeDelete) {
        for (int i = 0; i < bubbleViews.size(); i++) {
            BubbleHandleView bubbleHandleView = bubbleViews.get(i);
            if (bubbleHandleView.getBaseImageView()
                                .equals(viewToBeDelete)) {
                removeBubbleView(bubbleHandleView);
                clearControlState();
                panelVisible = false;
                requestLayout();
                invalidate();
                return;
            }
        }
    }

    /**
     * Keeps every stored x coordinate in screen space as the content scrolls. headOffset drops by
     * dx, so the head and everything tied to the content shift by -dx; for dx = 45 every free
     * bubble edge moves 45 px left. Which edges follow depends on the current gesture, as the
     * branches below show.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        Log.d(logTag, "onScrolled: ProgressRecyclerView.this.getVisibility() = " + this.getVisibility());
        // While INVISIBLE the scroll is not recorded at all, neither in headOffset nor in bubble
        // edges.
        if (this.getVisibility() == INVISIBLE) {
            return;
        }
        headOffset = headOffset - dx;
        // Only the dragging and settling states report; scrolls made while the state is idle do
        // not reach the listener.
        if (progressListener != null && (ProgressRecyclerView.this.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || ProgressRecyclerView.this.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)) {
            progressListener.onScrollProgress(dx, dy, caculateVideoProgress());
        }
        int c = dx;
        Log.d(logTag, "c = " + c);
        Log.d(logTag, "onScrolled:  getScrollState() = " + this.getScrollState());
        Log.d(logTag, "onScrolled: headPosition = " + headOffset);

        Log.d(logTag, "onScrolled: caculateVideoProgress = " + caculateVideoProgress());
        // The panel width is rebuilt from its edges on every scroll, since the branches below
        // change those edges.
        ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
        layoutParams.width = scrollPanelRight - scrollPanelLeft;
        scrollPanelLayout.setLayoutParams(layoutParams);
        // Equals -dx, measured through the head so it matches what lastHeadPosition last recorded.
        int scrollOffsetX = getHeadPosition() - lastHeadPosition;
        lastHeadPosition = getHeadPosition();
        int endPosition = getEndPosition();
        Log.d(logTag, "onScrolled: scrollOffsetX = " + scrollOffsetX);

        // The panel is being dragged in an edge zone: the content scrolls under it and free
        // bubbles follow, while the in-control bubble keeps the position moveScrollPlan gave it,
        // under the finger.
        if (isScrollPlanDragging) {
            lastHeadPosition = getHeadPosition();
            endPosition = getEndPosition();
            for (int i = 0; i < bubbleViews.size(); i++) {
                BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                if (!bubbleHandleView.inControl) {
                    bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                    bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                }
            }
            requestLayout();
        } else if (isRightHandleAutoScroll) {

            scrollPanelLeft = scrollPanelLeft + scrollOffsetX;
            lastHeadPosition = getHeadPosition();
            endPosition = getEndPosition();
            for (int i = 0; i < bubbleViews.size(); i++) {
                BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                if (!bubbleHandleView.inControl) {
                    bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                    bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                    Log.d(logTag, "onScrolled: bubbleHandleView.v() = " + bubbleHandleView.getScrollRight());
                } else {
                    bubbleHandleView.setScrollLeft(this.scrollPanelLeft);
                }
            }
            requestLayout();
        } else if (isLeftHandleAutoScroll) {

            scrollPanelRight = scrollPanelRight + scrollOffsetX;
            lastHeadPosition = getHeadPosition();
            endPosition = getEndPosition();

            for (int i = 0; i < bubbleViews.size(); i++) {
                BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                if (!bubbleHandleView.inControl) {
                    bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                    bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                } else {
                    bubbleHandleView.setScrollRight(this.scrollPanelRight);
                }
            }


            requestLayout();
        } else {
            for (int i = 0; i < bubbleViews.size(); i++) {
                BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
            }

            Log.d(logTag, "onScrolled: 123 mScrollPanelRight = " + scrollPanelRight);
            Log.d(logTag, "onScrolled: 123 getEndPosition = " + getEndPosition());
            scrollPanelLeft = scrollPanelLeft + scrollOffsetX;
            scrollPanelRight = scrollPanelRight + scrollOffsetX;

            endPosition = getEndPosition();

            requestLayout();

        }
    }

    /**
     * Maps scrolled pixels to progress by the ratio duration / rangeWidth. For example, duration
     * 10000, rangeWidth 400 and 100 px scrolled give 10000 / 400 * 100 = 2500. All arithmetic is
     * in float before the cast to long; setRangeWidth needs to have run first, since the value
     * divides by rangeWidth.
     */
    public final long caculateVideoProgress() {
        int scrollX = getDistanceBetweenRvHeadtoMiddle();
        Log.d(logTag, "caculateVideoProgress: scrollX = " + scrollX);
        return (long) ((((this.duration * 1.0f) / rangeWidth * 1.0f) * scrollX));
    }

    /**
     * Same scale as timeToPx but without adding the head position, so the result is a content
     * offset rather than a screen x.
     */
    private int caculateHeadPosition(int time) {
        float curPosition = (float) time / 1000;
        Log.d(logTag, "caculateHeadPosition: time = " + time);
        int positionPx = (int) (curPosition * DisplayUtilKt.dp(20));
        Log.d(logTag, "caculateHeadPosition: positionPx = " + positionPx);
        return positionPx;
    }

    /**
     * Draws the panel and its handles, then the bubble bars and views, then RecyclerView's own
     * onDraw. Item views are drawn afterwards by dispatchDraw, so they cover all of these.
     * Exceptions are caught and dropped.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (panelVisible) {
                drawChild(canvas, scrollPanelLayout, getDrawingTime());
                drawChild(canvas, leftHandleLayout, getDrawingTime());
                drawChild(canvas, rightHandleLayout, getDrawingTime());
            }
            drawBubbles(canvas);
            super.onDraw(canvas);
        } catch (Exception e) {
        }
    }

    /**
     * Each bubble fills its time range on row i with its colour. The bar spans
     * scrollLeft..scrollRight horizontally; vertically it starts at bubbleTop plus i rows plus
     * verticalOffsetPx, inset 2 dp at top and bottom. The bubble view, laid out at scrollLeft with
     * its own width, is then drawn over the start of the bar. An exception skips only that bubble.
     */
    public final void drawBubbles(Canvas canvas) {
        for (int i = 0; i < bubbleViews.size(); i++) {
            try {
                BubbleHandleView bubbleHandleView = bubbleViews.get(i);

                Rect rect15 = new Rect(bubbleHandleView.getScrollLeft(), bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * i + verticalOffsetPx,
                        bubbleHandleView.getScrollRight(), bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * (i + 1) + verticalOffsetPx
                );
                Paint paintModel = new Paint();
                paintModel.setColor(bubbleHandleView.getBackColor());

                canvas.drawRect(rect15, paintModel);
                drawChild(canvas, bubbleViews.get(i), getDrawingTime());

            } catch (Exception e) {
            }
        }
    }

    public long getmDuration() {
        return duration;
    }

    public void setmDuration(long mDuration) {
        this.duration = mDuration;
    }

    public void setProgressRecyclerViewListener(ProgressRecyclerViewListener l) {
        progressListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The panel's width param is set to the current edge distance before measuring, so its
     * measured width equals scrollPanelRight - scrollPanelLeft; moveScrollPlan relies on
     * getMeasuredWidth to keep that width while clamping.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
        layoutParams.width = scrollPanelRight - scrollPanelLeft;
        scrollPanelLayout.setLayoutParams(layoutParams);
        measureChild(scrollPanelLayout, widthSpec, heightSpec);
        measureChild(leftHandleLayout, widthSpec, heightSpec);
        measureChild(rightHandleLayout, widthSpec, heightSpec);
        for (int i = 0; i < bubbleViews.size(); i++) {
            measureChild(bubbleViews.get(i), widthSpec, heightSpec);
        }
    }

    /**
     * Places the panel and handles on the selected bubble's row and each bubble at the left of its
     * range. It then records each bubble's edges in the "bubble" preferences and refreshes the hit
     * rectangles used by the next ACTION_DOWN.
     */
    @Override
    public void onLayout(boolean initial, int left, int top, int right, int bottom) {
        super.onLayout(initial, left, top, right, bottom);
        if (panelVisible) {
            int index = bubbleViews.lastIndexOf(selectedBubble);
            // The handles flank the panel: the left one ends at scrollPanelLeft and the right one
            // starts at scrollPanelRight. clampScrollPanel and the handle drags read getRight and
            // getLeft of these layouts as the last laid-out panel edges.
            scrollPanelLayout.layout(scrollPanelLeft, panelTopOffset + verticalOffsetPx + index * selectedBubble.getMeasuredHeight(), scrollPanelRight, verticalOffsetPx + panelTopOffset + scrollPanelLayout.getMeasuredHeight() + index * selectedBubble.getMeasuredHeight());
            leftHandleLayout.layout(scrollPanelLeft - leftHandleLayout.getMeasuredWidth(), verticalOffsetPx + panelTopOffset + index * selectedBubble.getMeasuredHeight(), scrollPanelLeft, panelTopOffset + verticalOffsetPx + leftHandleLayout.getMeasuredHeight() + index * selectedBubble.getMeasuredHeight());
            rightHandleLayout.layout(scrollPanelRight, verticalOffsetPx + panelTopOffset + index * selectedBubble.getMeasuredHeight(), scrollPanelRight + rightHandleLayout.getMeasuredWidth(),
                    panelTopOffset + rightHandleLayout.getMeasuredHeight() + verticalOffsetPx + index * selectedBubble.getMeasuredHeight());
        }
        for (int i = 0; i < bubbleViews.size(); i++) {
            BubbleHandleView bubbleHandleView = bubbleViews.get(i);
            int startLeft = bubbleHandleView.getScrollLeft();
            // Rows are one bubble height apart, shifted by verticalOffsetPx and inset 2 dp,
            // matching the bars drawn by drawBubbles and the DOWN and UP hit tests.
            int startTop = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + verticalOffsetPx + bubbleHandleView.getMeasuredHeight() * i;
            int seEndRight = bubbleHandleView.getScrollLeft() + bubbleHandleView.getMeasuredWidth();
            int endTop = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + verticalOffsetPx + bubbleHandleView.getMeasuredHeight() * (i + 1);
            bubbleViews.get(i)
                       .layout(startLeft, startTop, seEndRight, endTop);

            startLeft = bubbleHandleView.getScrollLeft();
            seEndRight = bubbleHandleView.getScrollRight();

            // Keys are 1-based: bubble_start_1 and bubble_end_1 hold row 0's pixel edges, and
            // bubble_size holds the count. A fresh editor is applied for each bubble on every
            // layout pass.
            SharedPreferences pref = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("bubble_size", bubbleViews.size());
            editor.putInt("bubble_start_" + (i + 1), startLeft);
            editor.putInt("bubble_end_" + (i + 1), seEndRight);
            editor.apply();
        }
        // Read after layout so hit tests use where things now sit; while the panel is hidden these
        // keep its last placed position, which is why ACTION_DOWN ignores them then.
        scrollPanelLayout.getHitRect(scrollPlanRect);
        leftHandleLayout.getHitRect(leftHandleRect);
        rightHandleLayout.getHitRect(rightHandleRect);
    }

    /**
     * Vertical shift of all rows, -40 dp per scrollStep. scrollStep ranges from 0 to the bubble
     * count minus 3, and canScrollStep allows one step per gesture.
     */
    public int verticalOffsetPx = 0;
    public int scrollStep = 0;
    public boolean canScrollStep = true;


    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * context here.
     */
    public int panelTopOffset = DisplayUtilKt.dpToPixels(getContext(), 40);

    /**
     * Moves the panel with the finger at a fixed width: both edges are the DOWN edges plus the x
     * offset. In the right zone (x at least 87.5% of the width) it auto-scrolls while content
     * still reaches the screen edge, otherwise stops at the timeline end; the left zone (x at most
     * 12.5%) mirrors this at the head. On a 1080 px screen the zones begin at 945 and end at 135.
     */
    public final void moveScrollPlan(MotionEvent event) {
        // Each MOVE removes pending auto-scrolls first and posts one again only while still in an
        // edge zone, so leaving the zone stops the scrolling.
        removeCallbacks(autoScrollRightTask);
        removeCallbacks(autoScrollLeftTask);
        float plusX = (event.getX() - downX);
        int preScrollPanelLeft = 0;
        Log.d(logTag, "onScrollPlanMove: mScrollPanelLeft = " + scrollPanelLeft);
        Log.d(logTag, "onScrollPlanMove: preScrollPanelLeft = " + preScrollPanelLeft);
        scrollPanelLeft = (int) (panelLeftAtDown + plusX);
        scrollPanelRight = (int) (panelRightAtDown + plusX);
        if (event.getX() >= screenWidth * 0.875f) {
            isScrollPlanDragging = true;
            // getEndVisiblePosition reaches screenWidth only when the last visible item extends to
            // or past the screen's right edge, meaning there is more content to scroll to.
            if (getEndVisiblePosition() >= screenWidth) {
                postDelayed(autoScrollRightTask, 0);
            } else {
                if (scrollPanelRight > getEndPosition()) {

                    scrollPanelRight = getEndPosition();
                    scrollPanelLeft = scrollPanelRight - scrollPanelLayout.getMeasuredWidth();
                }
            }
        }
        if (event.getX() <= screenWidth * 0.125f) {
            isScrollPlanDragging = true;
            // A head at or below 0 means time zero is at or past the left edge, so there is
            // content to scroll back to.
            if (getHeadPosition() <= 0) {
                postDelayed(autoScrollLeftTask, 0);
            } else {
                if (scrollPanelLeft < getHeadPosition()) {
                    scrollPanelLeft = getHeadPosition();
                    scrollPanelRight = scrollPanelLeft + scrollPanelLayout.getMeasuredWidth();
                }
            }
        }
        // Outside the edge zones, clamping applies only in the direction of motion, so a panel
        // already past an end is not snapped back while moving away from it.
        if (scrollPanelRight > getEndPosition() && plusX > 0) {
            scrollPanelRight = getEndPosition();
            scrollPanelLeft = scrollPanelRight - scrollPanelLayout.getMeasuredWidth();
        }
        if (scrollPanelLeft < getHeadPosition() && plusX < 0) {
            scrollPanelLeft = getHeadPosition();
            scrollPanelRight = scrollPanelLeft + scrollPanelLayout.getMeasuredWidth();
        }
        if (selectedBubble != null) {
            selectedBubble.setScrollLeft(scrollPanelLeft);
            selectedBubble.setScrollRight(scrollPanelRight);
        }
        if (progressListener != null) {
            // The listener gets the new range as ms from the head, for example 640..740 px with
            // the head at 540 and dp(20) = 40 gives 2500..5000 ms.
            progressListener.onBubbleRangeMoved(selectedBubble, pxToTime(scrollPanelLeft), pxToTime(scrollPanelRight));
        }
        requestLayout();
        invalidate();
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    /**
     * True when e2 comes at most 200 ms after e1 and lies within 100 px of it; the distance is
     * compared squared to avoid a square root. For offsets 60 and 70: 3600 + 4900 = 8500 < 10000,
     * so it counts as a tap.
     */
    public final boolean isTapGesture(MotionEvent e1, MotionEvent e2) {
        long timeDelta = e2.getEventTime() - e1.getEventTime();
        if (timeDelta > 200) {
            return false;
        }
        int xOffset = (int) e1.getX() - (int) e2.getX();
        int yOffset = (int) e1.getY() - (int) e2.getY();
        int dis = yOffset * yOffset + xOffset * xOffset;
        if (dis < 100 * 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes each gesture. DOWN records where it began and what it hit; MOVE steps rows
     * vertically, drags a grabbed bubble or the panel, drags a handle, or falls through to scroll
     * the content; UP selects a tapped bubble. Handled moves return false without calling super,
     * so RecyclerView does not also scroll the content.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isLongPress = false;
                downX = event.getX();
                downY = event.getY();
                if (panelVisible) {
                    inScrollPlanRect = scrollPlanRect.contains((int) downX, (int) downY);
                    inLeftRect = leftHandleRect.contains((int) downX, (int) downY);
                    inRightRect = rightHandleRect.contains((int) downX, (int) downY);
                } else {
                    inScrollPlanRect = false;
                    inLeftRect = false;
                    inRightRect = false;
                }
                // Searched from the last row upward; only an in-control bubble can grab the
                // gesture here, and it reloads the panel edges from that bubble. A zero-width
                // bubble is hit-tested by its view bounds instead of its empty range.
                for (int i = bubbleViews.size() - 1; i >= 0; i--) {
                    BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                    if (bubbleHandleView.getScrollLeft() == bubbleHandleView.getScrollRight()) {
                        bubbleHandleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * i
                                + verticalOffsetPx;
                        bubbleHandleRect.left = bubbleHandleView.getLeft();
                        bubbleHandleRect.bottom = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * (i + 1)
                                + verticalOffsetPx;
                        bubbleHandleRect.right = bubbleHandleView.getRight();
                    } else {
                        bubbleHandleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * i
                                + verticalOffsetPx;
                        bubbleHandleRect.left = bubbleHandleView.getScrollLeft();
                        bubbleHandleRect.bottom = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * (i + 1)
                                + verticalOffsetPx;
                        bubbleHandleRect.right = bubbleHandleView.getScrollRight();
                    }
                    if (bubbleHandleRect.contains((int) downX, (int) downY)) {
                        if (bubbleHandleView.inControl) {
                            bubbleHandleView.setInRect(true);
                            selectedBubble = bubbleHandleView;
                            scrollPanelLeft = bubbleHandleView.getScrollLeft();
                            scrollPanelRight = bubbleHandleView.getScrollRight();

                            break;
                        }
                    }
                }
                // Captured after the bubble search so that a drag starts from the grabbed bubble's
                // edges.
                panelLeftAtDown = scrollPanelLeft;
                panelRightAtDown = scrollPanelRight;
                int panelWidth = scrollPanelLayout.getMeasuredWidth();
                // A press inside the panel starts the 400 ms long-press timer; the panel moves by
                // dragging only after it fires.
                if (inScrollPlanRect) {
                    touchHandler.removeMessages(MSG_IN_CONTROL);
                    touchHandler.sendEmptyMessageDelayed(MSG_IN_CONTROL, 400);


                    if (lastDownEvent != null && pendingTapEvent != null && isTapGesture(lastDownEvent, event)) {

                    }
                    pendingTapEvent = MotionEvent.obtain(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // With more than three bubbles, a mostly vertical move (under 5 dp sideways, over
                // 5 dp vertically) scrolls the rows one step: moving down shows earlier rows,
                // moving up later ones, up to size - 3 so the last three rows stay in view.
                // canScrollStep blocks further steps until UP. With 5 bubbles, scrollStep runs
                // 0..2 and verticalOffsetPx reaches -80 dp.
                if (bubbleViews.size() > 3 && Math.abs(downX - event.getX()) < DisplayUtilKt.dp(5) && Math.abs(downY - event.getY()) > DisplayUtilKt.dp(5)
                        && canScrollStep) {
                    int scrollStepSize = bubbleViews.size();
                    if (Math.round(event.getY() - downY) > 0) {
                        if (scrollStep != 0) {
                            scrollStep--;
                            canScrollStep = false;
                            verticalOffsetPx = -DensityUtils.dpToPx(40) * scrollStep;

                            requestLayout();
                            invalidate();
                        }
                    } else {
                        if ((scrollStepSize - 3) != scrollStep) {
                            scrollStep++;
                            canScrollStep = false;
                            verticalOffsetPx = -DensityUtils.dpToPx(40) * scrollStep;

                            requestLayout();
                            invalidate();

                        }
                    }
                }
                Log.d(logTag, "onTouchEvent: inScrollPlanRect = " + inScrollPlanRect);
                // The edge-zone flags are recomputed on each MOVE, so they are true only while the
                // latest move is in a zone.
                isScrollPlanDragging = false;
                isLeftHandleAutoScroll = false;
                isRightHandleAutoScroll = false;

                // Sideways movement of more than 5 dp before the timer fires cancels the long
                // press.
                if (Math.abs(DisplayUtilKt.pxToDp(getContext(), x - downX)) > 5) {
                    touchHandler.removeMessages(MSG_IN_CONTROL);
                }
                Log.d(logTag, "onTouchEvent: isLongPress = " + isLongPress);
                for (int i = 0; i < bubbleViews.size(); i++) {
                    Log.d(logTag, "onTouchEvent: i = " + i);
                    Log.d(logTag, "onTouchEvent: mBubbleHandleList.get(i).isInControl() = " + bubbleViews.get(i).inControl);
                    Log.d(logTag, "onTouchEvent: mBubbleHandleList.get(i).isInRect() = " + bubbleViews.get(i).inRect);

                    // A bubble grabbed at DOWN moves at once, without waiting for a long press.
                    if (bubbleViews.get(i)
                                   .inControl && bubbleViews.get(i)
                                                            .inRect) {
                        moveScrollPlan(event);
                        return false;
                    }
                }
                if (inScrollPlanRect && isLongPress) {
                    moveScrollPlan(event);
                    return false;
                } else if (inLeftRect) {
                    removeCallbacks(autoScrollRightTask);
                    removeCallbacks(autoScrollLeftTask);
                    float plusX = (x - downX);
                    scrollPanelLeft = panelLeftAtDown + (int) plusX;

                    if (event.getX() <= screenWidth * 0.125f) {
                        isLeftHandleAutoScroll = true;
                        if (getHeadPosition() >= 0 && scrollPanelLeft < getHeadPosition()) {
                            scrollPanelLeft = getHeadPosition();
                        } else {
                            postDelayed(autoScrollLeftTask, 0);
                        }
                    }
                    boolean isAutoScrollRight = event.getX() >= screenWidth * 0.875f;
                    if (isAutoScrollRight) {
                        isLeftHandleAutoScroll = true;
                        if (scrollPanelRight < scrollPanelLeft) {
                            scrollPanelLeft = scrollPanelRight;

                            removeCallbacks(autoScrollRightTask);
                        } else {
                            Log.d(logTag, "onRightHandleMove: post");
                            postDelayed(autoScrollRightTask, 0);
                        }
                    }
                    // Clamps at the head; when moving right past the right edge, the left edge
                    // snaps to the right handle's left, the last laid-out scrollPanelRight.
                    if (scrollPanelLeft <= getHeadPosition() && plusX < 0) {
                        scrollPanelLeft = getHeadPosition();
                        plusX = 0;
                    }
                    if (scrollPanelRight - scrollPanelLeft <= 0 && plusX > 0) {
                        scrollPanelLeft = rightHandleLayout.getLeft();
                    }

                    // The listener hears the new start in ms before the bubble and the panel width
                    // are updated.
                    if (progressListener != null) {
                        progressListener.onLeftHandleChanged(selectedBubble, pxToTime(scrollPanelLeft));
                    }
                    if (selectedBubble != null) {
                        selectedBubble.setScrollLeft(scrollPanelLeft);
                    }
                    ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(logTag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    layoutParams.width = scrollViewWidth;
                    scrollPanelLayout.setLayoutParams(layoutParams);
                    scrollPanelLayout.requestLayout();
                    requestLayout();
                    invalidate();

                    return false;
                } else if (inRightRect) {
                    removeCallbacks(autoScrollRightTask);
                    removeCallbacks(autoScrollLeftTask);
                    float plusX = (x - downX);
                    scrollPanelRight = panelRightAtDown + (int) plusX;
                    if (selectedBubble != null) {
                        selectedBubble.setScrollRight(scrollPanelRight);
                    }
                    boolean isAutoScrollRight = event.getX() >= screenWidth * 0.875f;
                    Log.d(logTag, "onRightHandleMove: isAutoScrollRight = " + isAutoScrollRight);
                    if (isAutoScrollRight) {
                        isRightHandleAutoScroll = true;

                        // Stops at the timeline end only when the content no longer reaches the
                        // screen's right edge; otherwise it keeps auto-scrolling.
                        if (getEndVisiblePosition() < screenWidth && scrollPanelRight > getEndPosition()) {
                            scrollPanelRight = getEndPosition();
                        } else {
                            postDelayed(autoScrollRightTask, 0);
                        }
                    }
                    if (event.getX() <= screenWidth * 0.125f) {
                        isRightHandleAutoScroll = true;
                        if (scrollPanelRight < scrollPanelLeft) {
                            scrollPanelRight = scrollPanelLeft;
                            removeCallbacks(autoScrollLeftTask);
                        } else {
                            Log.d(logTag, "onRightHandleMove: post");
                            postDelayed(autoScrollLeftTask, 0);
                        }
                    }
                    if (scrollPanelRight >= getEndPosition() && plusX > 0) {
                        scrollPanelRight = getEndPosition();
                        plusX = 0;
                    }
                    // When moving left past the left edge, the right edge snaps to the left
                    // handle's right, the last laid-out scrollPanelLeft.
                    if (scrollPanelRight - scrollPanelLeft <= 0 && plusX < 0) {
                        scrollPanelRight = leftHandleLayout.getRight();
                    }
                    if (selectedBubble != null) {
                        selectedBubble.setScrollRight(scrollPanelRight);
                    }

                    if (progressListener != null) {
                        progressListener.onRightHandleChanged(selectedBubble, pxToTime(scrollPanelRight));
                    }
                    ViewGroup.LayoutParams layoutParams = scrollPanelLayout.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(logTag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    layoutParams.width = scrollViewWidth;
                    scrollPanelLayout.setLayoutParams(layoutParams);
                    scrollPanelLayout.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                }
                break;
            }
            // Stops auto-scrolling and clears the edge flags; long-press and row-step state are
            // reset on the next DOWN or UP.
            case MotionEvent.ACTION_CANCEL: {
                isScrollPlanDragging = false;
                isRightHandleAutoScroll = false;
                isLeftHandleAutoScroll = false;
                removeCallbacks(autoScrollLeftTask);
                removeCallbacks(autoScrollRightTask);
                break;
            }
            // Ends the gesture: resets per-gesture flags, pending auto-scrolls and the long-press
            // timer, and, if the finger moved less than 5 dp sideways, treats the gesture as a tap
            // on the bubbles.
            case MotionEvent.ACTION_UP: {
                canScrollStep = true;
                isLongPress = false;
                isScrollPlanDragging = false;
                isRightHandleAutoScroll = false;
                isLeftHandleAutoScroll = false;
                lastDownEvent = MotionEvent.obtain(event);
                removeCallbacks(autoScrollLeftTask);
                removeCallbacks(autoScrollRightTask);
                touchHandler.removeMessages(MSG_IN_CONTROL);
                isLongPress = false;
                if (Math.abs(downX - event.getX()) < DisplayUtilKt.dp(5)) {
                    rectInBubble.clear();
                    // Collects every bubble whose row rectangle contains both the down and the up
                    // point; the stack's top is the highest matching row index.
                    for (int i = 0; i < bubbleViews.size(); i++) {
                        BubbleHandleView bubbleHandleView = bubbleViews.get(i);
                        bubbleHandleView.setInRect(false);
                        if (bubbleHandleView.getScrollLeft() == bubbleHandleView.getScrollRight()) {
                            bubbleHandleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * i
                                    + verticalOffsetPx;
                            bubbleHandleRect.left = bubbleHandleView.getLeft();
                            bubbleHandleRect.bottom = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * (i + 1)
                                    + verticalOffsetPx;
                            bubbleHandleRect.right = bubbleHandleView.getRight();
                        } else {
                            bubbleHandleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * i
                                    + verticalOffsetPx;
                            bubbleHandleRect.left = bubbleHandleView.getScrollLeft();
                            bubbleHandleRect.bottom = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2) + bubbleHandleView.getMeasuredHeight() * (i + 1)
                                    + verticalOffsetPx;
                            bubbleHandleRect.right = bubbleHandleView.getScrollRight();
                        }
                        if (bubbleHandleRect.contains((int) event.getX(), (int) event.getY())) {
                            if (bubbleHandleRect.contains((int) downX, (int) downY)) {
                                rectInBubble.push(bubbleHandleView);

                            }
                        }
                    }
                    // The tapped bubble becomes the only one in control and the panel takes its
                    // edges. A hidden panel opens; a shown panel closes if the tap started inside
                    // it and otherwise stays open. These listener calls have no null check, so a
                    // listener must be registered before bubbles can be tapped.
                    if (rectInBubble.size() > 0) {
                        BubbleHandleView rangeBubbleHandleView = rectInBubble.pop();
                        clearControlState();
                        rangeBubbleHandleView.setInControl(true);
                        rangeBubbleHandleView.setInRect(false);
                        selectedBubble = rangeBubbleHandleView;
                        scrollPanelLeft = rangeBubbleHandleView.getScrollLeft();
                        scrollPanelRight = rangeBubbleHandleView.getScrollRight();
                        progressListener.onBubbleSelected(rangeBubbleHandleView);
                        if (!panelVisible) {
                            panelVisible = true;
                            progressListener.onInControlChanged(true);
                            needsPanelLayout = true;
                        } else {
                            if (scrollPlanRect.contains((int) downX, (int) downY)) {
                                panelVisible = false;
                                progressListener.onInControlChanged(false);
                                needsPanelLayout = false;
                            } else {
                                panelVisible = true;
                            }
                        }
                        refreshBubbleStyles();
                    }
                }
                // Clears inRect on all bubbles so the next MOVE does not drag a bubble grabbed
                // during this gesture.
                for (int i = 0; i < bubbleViews.size(); i++) {
                    bubbleViews.get(i)
                               .setInRect(false);
                }
                requestLayout();
                invalidate();
                break;
            }
        }
        // Every path that reaches here lets RecyclerView handle the event too, which is what
        // scrolls and flings the content.
        return super.onTouchEvent(event);
    }

    /**
     * Right edge of the last visible item, capped at screenWidth. It returns 0 without a
     * LinearLayoutManager or when the lookup throws, for example when no item view exists at that
     * position.
     */
    private int getEndVisiblePosition() {


        try {
            if (!(getLayoutManager() instanceof LinearLayoutManager))
                return 0;

            final LinearLayoutManager layoutManager =
                    (LinearLayoutManager) getLayoutManager();
            final View view = layoutManager.findViewByPosition(
                    layoutManager.findLastVisibleItemPosition());
            if (view.getRight() > screenWidth) {
                return screenWidth;
            } else {
                return view.getRight();
            }


        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether the panel and handles are drawn, laid out and hit-tested.
     */
    public boolean panelVisible;

    /**
     * Selects the bubble for a sticker from outside the touch path and shows the panel on it. The
     * bubble moves to the end of the list and so to the last row, and the bubbles after it move up
     * one row. Nothing changes if no bubble matches.
     */
    public void setCertainBubbleHandleInControl(StickerItem viewToBeEdit) {
        for (int i = 0; i < bubbleViews.size(); i++) {
            BubbleHandleView bubbleHandleView = bubbleViews.get(i);
            if (bubbleHandleView.getBaseImageView()
                                .equals(viewToBeEdit)) {
                clearControlState();
                bubbleHandleView.setInControl(true);
                bubbleHandleView.setInRect(false);
                selectedBubble = bubbleHandleView;
                scrollPanelLeft = bubbleHandleView.getScrollLeft();
                scrollPanelRight = bubbleHandleView.getScrollRight();
                removeBubbleView(bubbleHandleView);
                bubbleViews.add(bubbleHandleView);
                panelVisible = true;
                requestLayout();
                invalidate();
                return;
            }
        }
    }
}
