/*
 * A horizontal RecyclerView timeline with its playhead fixed at the middle of the screen. It also
 * measures, lays out and draws its own overlays: a highlight row, a trim layout and sticker or
 * text bubble handles. Each scroll moves headOffset. During a drag or fling it pauses the player
 * in the listener fragment and seeks to the time under the playhead, and it shifts every handle
 * and the panel bounds by the same pixel delta. Only the last entry of bubbleHandles gets real
 * bounds, which is why selecting a handle moves it to the end of the list. Range strips inside the
 * handle and the highlight are padded from start and end pixels stored in SharedPreferences. Taps
 * that move less than 5dp on the handle or the highlight send local broadcast actions.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import app.util.DensityUtils;
import app.editor.adapter.ThumbnailAdapter;
import app.audio.editor.MultiTrackEditFragment;
import app.common.dialog.StickerItem;
import app.media.utils.MediaUtils;
import app.common.dialog.TextSticker;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MultiTrackProgressRecyclerView extends RecyclerView {

    /**
     * Used for the SharedPreferences lookups in layout and for the LocalBroadcastManager in the
     * tap handlers.
     */
    public Context context;

    /**
     * Order matters here: onLayout gives real bounds only to the last entry, and onDraw paints
     * entries in list order, so the last one is painted on top.
     */
    public List<MultiTrackBubbleHandleView> bubbleHandles = new ArrayList<>();
    /**
     * Set by setCertainBubbleHandleInControl; invalidateViews widens this handle to show its text
     * when it wraps a TextSticker.
     */
    public MultiTrackBubbleHandleView selectedBubble;

    /**
     * Here it is only checked for null, but onScrolled casts it to MultiTrackEditFragment during a
     * drag or fling, so any other implementation throws ClassCastException there.
     */
    public ProgressRecyclerViewListener progressListener;

    public FrameLayout frameLayout;
    /**
     * onLayout makes this visible when there is at least one handle and GONE when there is none;
     * like the other overlay layouts, it must be assigned before the first measure or layout pass.
     */
    public FrameLayout indicatorLayout;
    public LinearLayout trimLayout;
    public RelativeLayout highlightLayout;

    /**
     * Display width in pixels, read once; when headOffset is 0 the track start sits at half of it,
     * under the playhead.
     */
    public int screenWidth;

    /**
     * Number of video items; when above 1, onLayout widens the highlight and trim layouts by one
     * item width per extra item.
     */
    public int videoBeanCount;

    /**
     * Pixel width that stands for the whole duration; onScrolled divides duration by it to turn
     * scrolled pixels into a seek time.
     */
    public int rangeWidth;

    public long duration;

    /**
     * Offset of the track start from the screen middle; onScrolled subtracts each dx, so after
     * 300px of forward scrolling it is -300.
     */
    public int headOffset;

    /**
     * Panel bounds in screen pixels; they start at 40dp and 180dp, move by every scroll delta and
     * take a handle's range when that handle is put in control.
     */
    public int scrollPanelLeft;
    public int scrollPanelRight;

    /**
     * Head position seen at the previous onScrolled, kept to get the delta by which handles and
     * panel bounds move.
     */
    public int lastHeadPosition;

    public List<String> bubbleColors = new ArrayList<>();

    /**
     * Filled in onLayout and tested on ACTION_DOWN: hitRect holds the highlight's bounds,
     * handleRect the laid-out handle's bounds.
     */
    public Rect hitRect = new Rect();
    public RectF handleRect = new RectF();

    public float touchDownX = 0, touchDownY = 0;

    /**
     * Results of the ACTION_DOWN hit tests, read again on ACTION_UP to decide whether the gesture
     * was a tap on that area.
     */
    public boolean touchOnPanel = false;
    public boolean touchOnHandle = false;
    /**
     * When true, onLayout puts the highlight row above the handle and pushes the handle 49dp down,
     * onDraw paints the highlight, and taps on it open music.
     */
    public boolean hasHighlight = false;

    public int bubbleCounter = 0;

    /**
     * headOffset starts at 0, so lastHeadPosition starts at screenWidth/2.
     */
    public MultiTrackProgressRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headOffset = 0;
        scrollPanelLeft = DisplayUtilKt.dp(40);
        scrollPanelRight = DisplayUtilKt.dp(180);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        lastHeadPosition = getHeadPosition();
    }

    /**
     * Two passes, in this order: first every TextSticker handle shrinks to a 45dp icon, then the
     * selected one, which is also in the list, grows to 150dp and shows its text. Swapping the
     * passes would shrink the selected handle again.
     */
    public void invalidateViews() {
        if (bubbleHandles.size() > 0) {
            for (int i = 0; i < bubbleHandles.size(); i++) {
                MultiTrackBubbleHandleView bubbleHandle = bubbleHandles.get(i);
                if (bubbleHandle.getBaseImageView() instanceof TextSticker) {
                    ViewGroup.LayoutParams params = bubbleHandle.getLayoutParams();
                    int width = DisplayUtilKt.dp(45);
                    int height = DisplayUtilKt.dp(45);
                    params.width = width;
                    params.height = height;
                    bubbleHandle.setLayoutParams(params);
                    bubbleHandle.label.setVisibility(GONE);
                    bubbleHandle.icon.setVisibility(VISIBLE);
                    bubbleHandle.icon.setImageResource(R.drawable.text_bubble_icon);
                }
            }

            if (selectedBubble != null) {
                if (selectedBubble.getBaseImageView() instanceof TextSticker) {
                    ViewGroup.LayoutParams params = selectedBubble.getLayoutParams();
                    int width = DisplayUtilKt.dp(150);
                    int height = DisplayUtilKt.dp(45);
                    params.width = width;
                    params.height = height;
                    selectedBubble.setLayoutParams(params);
                    selectedBubble.label.setVisibility(VISIBLE);
                    selectedBubble.label.setText(
                            ((TextSticker) selectedBubble.getBaseImageView()).getText()
                    );
                    selectedBubble.icon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Only clears the in-control flag; selectedBubble keeps pointing at the previous handle until
     * setCertainBubbleHandleInControl replaces it.
     */
    public void clearBubbles() {
        for (int i = 0; i < bubbleHandles.size(); i++) {
            bubbleHandles.get(i).setInControl(false);
        }
    }

    /**
     * Caps the panel's right bound at the track end and raises its left bound to the track start,
     * then asks for a new layout and redraw.
     */
    public void scrollPanel() {
        if (scrollPanelRight >= getEndPosition()) {
            scrollPanelRight = getEndPosition();
        }
        if (scrollPanelLeft <= getHeadPosition()) {
            scrollPanelLeft = getHeadPosition();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Scrolls by the gap between the wanted distance and the current one. Example: headOffset -200
     * and a target of 500 gives scrollBy(300), and onScrolled then sets headOffset to -500.
     */
    public void scrollToTime(int scrollPosition) {
        try {
            scrollBy(scrollPosition - getDistanceBetweenRvHeadtoMiddle(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Maps milliseconds to an x position at 20dp per second from the head. Example: with dp(20) =
     * 60px, 1500 ms gives 90px right of the head position.
     */
    public int timeToPosition(int time) {
        return (int) ((time * 1.0f / 1000) * DisplayUtilKt.dp(20) + getHeadPosition());
    }

    /**
     * Distance the track start has scrolled past the middle; it grows as content moves left.
     */
    private int getDistanceBetweenRvHeadtoMiddle() {
        return -headOffset;
    }

    /**
     * The right edge of the track is rangeWidth pixels after the head position.
     */
    private int getEndPosition() {
        return getHeadPosition() + rangeWidth;
    }

    /**
     * Skipped while the view is INVISIBLE. Otherwise headOffset, the handle ranges and the panel
     * bounds all move by the same delta.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        if (getVisibility() != View.INVISIBLE) {
            headOffset -= dx;
            if (progressListener != null) {

                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING ||
                        getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {

                    // Pixels scrolled times duration per pixel. Example: duration 10000,
                    // rangeWidth 2000 and 500px scrolled give a seek to 2500.
                    long scrollTime = (long) (duration * 1.0f / rangeWidth * 1.0f * getDistanceBetweenRvHeadtoMiddle());
                    // Pause playback and seek to the time under the playhead
                    MultiTrackEditFragment fragment = (MultiTrackEditFragment) progressListener;
                    fragment.playerControlView.getPlayer().setPlayWhenReady(false);
                    fragment.playerControlView.seekToPosition(scrollTime);
                }
            }

            // Example: dx = 30 lowers headOffset and the head position by 30, so diff is -30 and
            // every handle and panel bound moves 30px left with the content.
            int diff = getHeadPosition() - lastHeadPosition;
            lastHeadPosition = getHeadPosition();

            int end = getEndPosition();

            for (int i = 0; i < bubbleHandles.size(); i++) {
                MultiTrackBubbleHandleView bubble = bubbleHandles.get(i);
                bubble.setScrollLeft(bubble.getScrollLeft() + diff);
                bubble.setScrollRight(bubble.getScrollRight() + diff);
            }

            scrollPanelLeft += diff;
            scrollPanelRight += diff;

            end = getEndPosition();

            requestLayout();
        }
    }

    @Override
    public void onScrollStateChanged(int i) {}

    /**
     * Resets the first 8 rows of the parent's second child and then pads one row per stored music
     * range. The parent's child 1 must be a LinearLayout with at least 8 children, or the casts
     * and lookups fail.
     */
    public final void layoutMusicHandles(RelativeLayout parentLayout, int offset) {

        SharedPreferences sp = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        int musics = sp.getInt("music_size", 0);

        for (int i = 0; i < 8; i++) {
            View frameLayout = ((LinearLayout)parentLayout.getChildAt(1)).getChildAt(i);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            // Each row spans half a screen plus offset, the same width the track covers from the
            // screen middle.
            l.width = MediaUtils.getScreenWidth() / 2 + offset;
            l.height = DensityUtils.dpToPx(2);
            frameLayout.setLayoutParams(l);
            frameLayout.setVisibility(INVISIBLE);
        }

        // Both branches show min(music_size, 8) rows; keys are numbered from 1, so row 0 reads
        // music_start_1 and music_end_1.
        if (musics <= 8) {
            for (int i = 0; i < musics; i++) {
                int start = sp.getInt("music_start_" + (i + 1), 0);
                int end = sp.getInt("music_end_" + (i + 1), 0);
                // Left padding turns an absolute start into a row-relative one, and right padding
                // fills what remains. Example: screen 1080, offset 2000, start 740 and end 1240
                // give padding 200 and 1840, leaving a 500px strip.
                int padding1 = start - MediaUtils.getScreenWidth() / 2;
                int padding2 = MediaUtils.getScreenWidth() / 2 + offset - (end - start) - padding1;
                View frameLayout = ((LinearLayout)parentLayout.getChildAt(1)).getChildAt(i);
                // A range ending past the row's width gets no right padding, so its strip runs to
                // the row's end.
                if (end > MediaUtils.getScreenWidth() / 2 + offset) {
                    frameLayout.setPadding(padding1, 0, 0, 0);
                } else {
                    frameLayout.setPadding(padding1, 0, padding2, 0);
                }
                frameLayout.setVisibility(VISIBLE);
                frameLayout.invalidate();
            }
        } else {
            for (int i = 0; i < 8; i++) {
                int start = sp.getInt("music_start_" + (i + 1), 0);
                int end = sp.getInt("music_end_" + (i + 1), 0);
                int padding1 = start - MediaUtils.getScreenWidth() / 2;
                int padding2 = MediaUtils.getScreenWidth() / 2 + offset - (end - start) - padding1;
                View frameLayout = ((LinearLayout)parentLayout.getChildAt(1)).getChildAt(i);
                if (end > MediaUtils.getScreenWidth() / 2 + offset) {
                    frameLayout.setPadding(padding1, 0, 0, 0);
                } else {
                    frameLayout.setPadding(padding1, 0, padding2, 0);
                }
                frameLayout.setVisibility(VISIBLE);
                frameLayout.invalidate();
            }
        }

    }

    /**
     * Lays out the overlays after the items. Either the last handle is placed with the highlight,
     * trim layout and its range rows, or, with no handles, the highlight and trim layout are
     * placed over the thumbnails.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if (bubbleHandles.size() > 0) {
            for (int i = 0; i < bubbleHandles.size(); i++) {
                // Every handle is first collapsed to an empty rect, so only the last one, laid out
                // below, gets a visible area.
                bubbleHandles.get(i).layout(0, 0,0, 0);
            }
        }

        if (bubbleHandles.size() > 0) {
            indicatorLayout.setVisibility(VISIBLE);
            // Only the last handle in the list is laid out on the track
            MultiTrackBubbleHandleView lastBubble = bubbleHandles.get(bubbleHandles.size() - 1);
            // The adapter must be a ThumbnailAdapter. Its total width becomes the handle width,
            // unless it is 0, in which case the handle keeps its measured width.
            ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();
            int selfLength = adapter.getTotalWidth();
            if (selfLength == 0) {
                // With a highlight, the highlight takes the 2dp-down slot and the handle moves to
                // 49dp down below it. Without one, the handle takes the 2dp slot itself.
                if (hasHighlight) {
                    highlightLayout.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() + DensityUtils.dpToPx(2));
                    // Read right after layout, so the hit area matches the highlight's new bounds.
                    highlightLayout.getHitRect(hitRect);
                    lastBubble.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(49),
                            lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight()
                                    + DensityUtils.dpToPx(49));
                    // Mirrors the bounds just given to the handle, so ACTION_DOWN tests the same
                    // area that is drawn.
                    handleRect.set(
                            lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(49),
                            lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() + DensityUtils.dpToPx(49)
                    );
                    // Starts 45dp to the left of the handle and keeps its own measured height from
                    // the top.
                    trimLayout.layout(lastBubble.getScrollLeft() - DensityUtils.dpToPx(45),
                            0, lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            trimLayout.getMeasuredHeight());
                } else {
                    lastBubble.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() + DensityUtils.dpToPx(2));
                    handleRect.set(
                            lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() + DensityUtils.dpToPx(2)
                    );
                    trimLayout.layout(lastBubble.getScrollLeft() - DensityUtils.dpToPx(45),
                            0, lastBubble.getScrollLeft() + lastBubble.getMeasuredWidth(),
                            trimLayout.getMeasuredHeight());
                }
            } else {
                if (hasHighlight) {
                    highlightLayout.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + selfLength,
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight()
                                    + DensityUtils.dpToPx(2));
                    highlightLayout.getHitRect(hitRect);
                    lastBubble.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(49),
                            lastBubble.getScrollLeft() + selfLength,
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() +
                                    DensityUtils.dpToPx(49));
                    handleRect.set(
                            lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(49),
                            lastBubble.getScrollLeft() + selfLength,
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() +
                                    DensityUtils.dpToPx(49)
                    );
                    trimLayout.layout(lastBubble.getScrollLeft() - DensityUtils.dpToPx(45),
                            0, lastBubble.getScrollLeft() + selfLength,
                            trimLayout.getMeasuredHeight());
                } else {
                    lastBubble.layout(lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + selfLength,
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight()
                                    + DensityUtils.dpToPx(2));
                    handleRect.set(
                            lastBubble.getScrollLeft(),
                            lastBubble.getBubbleTop() + DensityUtils.dpToPx(2),
                            lastBubble.getScrollLeft() + selfLength,
                            lastBubble.getBubbleTop() + lastBubble.getMeasuredHeight() +
                                    DensityUtils.dpToPx(2)
                    );
                    trimLayout.layout(lastBubble.getScrollLeft() - DensityUtils.dpToPx(45),
                            0, lastBubble.getScrollLeft() + selfLength,
                            trimLayout.getMeasuredHeight());
                }
            }

            // The handle has 12 range rows, which are reset first and then filled from the
            // "bubble" preferences.
            int maxMusicCount = 12;

            // The row count comes from the number of handles, not from a stored size; at most 12
            // rows are filled.
            int musics = bubbleHandles.size();

            SharedPreferences sp = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);

            // Reset the range rows of the handle, then show one row per stored bubble range
            for (int i = 0; i < maxMusicCount; i++) {
                // The handle's child 1 must be a LinearLayout with at least 12 children.
                View frameLayout = ((LinearLayout)lastBubble.getChildAt(1)).getChildAt(i);
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                l.width = MediaUtils.getScreenWidth() / 2 + selfLength;
                l.height = DensityUtils.dpToPx(2);
                frameLayout.setLayoutParams(l);
                frameLayout.setVisibility(INVISIBLE);
            }

            if (musics <= maxMusicCount) {
                for (int i = 0; i < musics; i++) {
                    int start = sp.getInt("bubble_start_" + (i + 1), 0);
                    int end = sp.getInt("bubble_end_" + (i + 1), 0);
                    // Same padding scheme as the music rows, with selfLength as the offset, but
                    // padding is applied on both sides even when end exceeds the row.
                    int padding1 = start - MediaUtils.getScreenWidth() / 2;
                    int padding2 = MediaUtils.getScreenWidth() / 2 + selfLength - (end - start) - padding1;
                    View frameLayout = ((LinearLayout)lastBubble.getChildAt(1)).getChildAt(i);
                    frameLayout.setPadding(padding1, 0, padding2, 0);
                    frameLayout.setVisibility(VISIBLE);
                    frameLayout.invalidate();
                }
            } else {
                    for (int i = 0; i < maxMusicCount; i++) {
                        int start = sp.getInt("bubble_start_" + (i + 1), 0);
                        int end = sp.getInt("bubble_end_" + (i + 1), 0);
                        int padding1 = start - MediaUtils.getScreenWidth() / 2;
                        int padding2 = MediaUtils.getScreenWidth() / 2 + selfLength - (end - start) - padding1;
                        View frameLayout = ((LinearLayout)lastBubble.getChildAt(1)).getChildAt(i);
                        frameLayout.setPadding(padding1, 0, padding2, 0);
                        frameLayout.setVisibility(VISIBLE);
                        frameLayout.invalidate();
                    }
            }

            // Music rows inside the highlight are only laid out when the highlight is shown.
            if (hasHighlight) {
                layoutMusicHandles(highlightLayout, selfLength);
            }
        } else {
            // No handles: the highlight and trim layout follow the thumbnail items, so they scroll
            // with them.
            indicatorLayout.setVisibility(GONE);
            ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();
            int selfLength = adapter.getTotalWidth();
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (layoutManager != null) {
                // Uses the first attached child with the first visible item's position; nothing is
                // placed while no child exists.
                int itemPosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.getChildAt(0);
                if (view != null) {
                    if (videoBeanCount > 1) {
                        if (itemPosition > 0) {
                            // Extrapolates back to item 0's left edge, which assumes items of
                            // equal width. Example: item 3 at left -40 with width 100 puts the
                            // start at -340.
                            highlightLayout.layout(view.getLeft() - view.getMeasuredWidth() * itemPosition,
                                    DensityUtils.dpToPx(47),
                                    view.getLeft() - view.getMeasuredWidth() * itemPosition + selfLength +
                                            view.getMeasuredWidth() * (videoBeanCount - 1),
                                    DensityUtils.dpToPx(92));
                            highlightLayout.getHitRect(hitRect);
                            trimLayout.layout(view.getLeft() - view.getMeasuredWidth() * itemPosition -
                                            DensityUtils.dpToPx(45), 0,
                                    view.getLeft() - view.getMeasuredWidth() * itemPosition + selfLength +
                                            view.getMeasuredWidth() * (videoBeanCount - 1),
                                    trimLayout.getMeasuredHeight());
                        } else {
                            highlightLayout.layout(view.getLeft(), DensityUtils.dpToPx(47),
                                    view.getLeft() + selfLength + view.getMeasuredWidth() *
                                            (videoBeanCount - 1), DensityUtils.dpToPx(92));
                            highlightLayout.getHitRect(hitRect);
                            trimLayout.layout(view.getLeft() - DensityUtils.dpToPx(45), 0,
                                    view.getLeft() + selfLength + view.getMeasuredWidth() *
                                            (videoBeanCount - 1), trimLayout.getMeasuredHeight());
                        }
                    } else {
                        if (itemPosition > 0) {
                            highlightLayout.layout(view.getLeft() - view.getMeasuredWidth() * itemPosition,
                                    DensityUtils.dpToPx(47),
                                    view.getLeft() - view.getMeasuredWidth() * itemPosition + selfLength,
                                    DensityUtils.dpToPx(92));
                            highlightLayout.getHitRect(hitRect);
                            trimLayout.layout(view.getLeft() - view.getMeasuredWidth() * itemPosition -
                                            DensityUtils.dpToPx(45), 0,
                                    view.getLeft() - view.getMeasuredWidth() * itemPosition + selfLength,
                                    trimLayout.getMeasuredHeight());
                        } else {
                            highlightLayout.layout(view.getLeft(), DensityUtils.dpToPx(47),
                                    view.getLeft() + selfLength, DensityUtils.dpToPx(92));
                            highlightLayout.getHitRect(hitRect);
                            trimLayout.layout(view.getLeft() - DensityUtils.dpToPx(45), 0,
                                    view.getLeft() + selfLength, trimLayout.getMeasuredHeight());
                        }
                    }
                }
            }
            // Unlike the branch with handles, here the music rows are laid out even when
            // hasHighlight is false.
            layoutMusicHandles(highlightLayout, selfLength);
        }
    }

    /**
     * The overlays are not measured by the layout manager, so they are measured here. onLayout
     * reads their measured sizes, and highlightLayout and trimLayout must not be null by then.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        measureChild(highlightLayout, widthSpec, heightSpec);
        measureChild(trimLayout, widthSpec, heightSpec);
        for (int i = 0; i < bubbleHandles.size(); i++) {
            measureChild(bubbleHandles.get(i), widthSpec, heightSpec);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {}
    }

    /**
     * Overlays go first: the highlight only when hasHighlight, then the trim layout, then the
     * handles in list order. View.draw calls onDraw before dispatchDraw, so the RecyclerView's
     * item views are painted after these.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (hasHighlight) {
            drawChild(canvas, highlightLayout, getDrawingTime());
        }

        drawChild(canvas, trimLayout, getDrawingTime());

        for (int i = 0; i < bubbleHandles.size(); i++) {
            try {
                drawChild(canvas, bubbleHandles.get(i), getDrawingTime());
            } catch (Exception e) {}
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    /**
     * Builds a handle for a sticker whose x range comes from its start and end times. The handle
     * is added last, so it becomes the one onLayout gives bounds to.
     */
    public void addBubble(StickerItem text) {
        MultiTrackBubbleHandleView bubble = (MultiTrackBubbleHandleView) LayoutInflater.from(getContext())
                .inflate(R.layout.multitrack_bubble_handle_layout, this, false);
        bubble.setBaseImageView(text);
        bubble.setStartTime(text.startTime);
        bubble.setEndTime(text.endTime);
        // Times are cast to int milliseconds before mapping, at 20dp per second from the current
        // head.
        bubble.setScrollLeft(timeToPosition((int) text.startTime));
        bubble.setScrollRight(timeToPosition((int) text.endTime));
        bubble.icon = bubble.findViewById(R.id.iv_sticker_image);
        bubble.icon.setImageBitmap(bubble.baseImageView.getBitmap());
        bubble.label = bubble.findViewById(R.id.sticker_text);
        // Every new handle gets the same fill colour on the multitrack item background.
        GradientDrawable drawable = (((GradientDrawable) getResources().getDrawable(R.drawable.multitrack_item_bg)));
        drawable.setColor(Color.parseColor("#555965"));
        bubble.setBackground(drawable);
        // bubbleCounter cycles through the bubbleColors indices. With three colours it goes 0, 1,
        // 2, 0. When bubbleColors is empty or has one entry, it stays at 0.
        if (bubbleCounter + 1 >= bubbleColors.size()) {
            bubbleCounter = 0;
        } else {
            bubbleCounter++;
        }
        bubbleHandles.add(bubble);
        // Re-applies the icon and label sizes, which also collapses any TextSticker handle that is
        // not selected.
        invalidateViews();
    }

    /**
     * Finds the first handle whose item equals the given one. It is selected and the panel takes
     * its range. Moving it to the list's end makes onLayout lay it out and onDraw paint it last.
     */
    public void setCertainBubbleHandleInControl(StickerItem text) {
        for (int i = 0; i < bubbleHandles.size(); i++) {
            MultiTrackBubbleHandleView bubble = bubbleHandles.get(i);
            if (bubble.getBaseImageView().equals(text)) {
                clearBubbles();
                bubble.setInControl(true);
                bubble.setInRect(false);
                selectedBubble = bubble;
                scrollPanelLeft = bubble.getScrollLeft();
                scrollPanelRight = bubble.getScrollRight();
                // Removal shifts the indices, so the loop must stop right after this move; the
                // break does that.
                bubbleHandles.remove(bubble);
                bubbleHandles.add(bubble);
                requestLayout();
                invalidate();
                break;
            }
        }
    }

    /**
     * Has no methods; only its null check and the cast in onScrolled use it.
     */
    public interface ProgressRecyclerViewListener {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Records where a gesture starts and, on release, treats movement under 5dp on both axes as a
     * tap. It always passes the event to RecyclerView so scrolling still works.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getX();
                touchDownY = e.getY();
                // Both rects come from the last onLayout, so a tap is tested against the bounds
                // last laid out.
                touchOnHandle = handleRect.contains((int) touchDownX, (int) touchDownY);
                touchOnPanel = hitRect.contains((int) touchDownX, (int) touchDownY);
                break;
            case MotionEvent.ACTION_UP: {
                // A tap on the highlight only counts while hasHighlight is true, since its hitRect
                // is otherwise left from an earlier layout or empty.
                if (hasHighlight) {
                    if (touchOnPanel) {
                        if (Math.abs(touchDownX - e.getX()) < DisplayUtilKt.dp(5) &&
                                Math.abs(touchDownY - e.getY()) < DisplayUtilKt.dp(5)) {
                            openMusicFragment();
                        }
                    }
                }
                if (touchOnHandle) {
                    if (Math.abs(touchDownX - e.getX()) < DisplayUtilKt.dp(5) &&
                            Math.abs(touchDownY - e.getY()) < DisplayUtilKt.dp(5)) {
                        openStickerEditFragment();
                    }
                }
            }
            break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * The view opens nothing itself; it hands the action name and the LocalBroadcastManager for
     * its context to ViewStringHelper.sendActionIntent.
     */
    public final void openStickerEditFragment() {
        ViewStringHelper.sendActionIntent(
                "go_to_sticker_edit_fragment",
                LocalBroadcastManager.getInstance(context)
        );
    }

    public final void openMusicFragment() {
        ViewStringHelper.sendActionIntent(
                "go_to_music_fragment",
                LocalBroadcastManager.getInstance(context)
        );
    }

    /**
     * Sets headOffset directly but leaves lastHeadPosition as it was. The next onScrolled
     * therefore moves handles and panel bounds by this change as well as by its own dx.
     */
    public void setHeadPosition(int headOffset) {
        this.headOffset = headOffset;
    }

    public void setmDuration(long mDuration) {
        this.duration = mDuration;
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public void setScrollPanelLeft(int scrollPanelLeft) {
        this.scrollPanelLeft = scrollPanelLeft;
    }

    public void setScrollPanelRight(int scrollPanelRight) {
        this.scrollPanelRight = scrollPanelRight;
    }

    /**
     * Screen x of the track start: half the screen plus headOffset, for example 540 - 300 = 240 on
     * a 1080px screen.
     */
    public int getHeadPosition() {
        return screenWidth / 2 + headOffset;
    }

    public void setProgressRecyclerViewListener(ProgressRecyclerViewListener listener) {
        this.progressListener = listener;
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public long getmDuration() {
        return duration;
    }

    /**
     * Requests layout because onLayout uses this count to size the highlight and trim layouts.
     */
    public void setVideoBeanListSize(int videoBeanListSize) {
        this.videoBeanCount = videoBeanListSize;
        requestLayout();
        invalidate();
    }
}
