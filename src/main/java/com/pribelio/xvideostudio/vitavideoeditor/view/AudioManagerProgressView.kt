/*
 * Draws an audio track timeline over a horizontally scrolling RecyclerView, at 20dp per second of
 * media time. Each clip is an AudioHandleView that this view inflates, measures, lays out and
 * draws itself, in a row chosen by its list index. headOffset records how far time zero has moved
 * from the screen centre; onScrolled shifts every handle and the selection panel by the change in
 * that position, and while the user scrolls it pauses the player and seeks it. Touches pick a
 * handle on tap, drag the selected one with its panel (long press and edge auto-scroll included),
 * and step rows vertically once there are more than three. Dragging writes new times into the
 * handle's ClipInfo and asks the AudioEditFragment to seek its tracks.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.utils.MediaUtils
import app.util.DensityUtils
import app.player.ClipInfo
import app.audio.editor.AudioEditFragment
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import java.util.Stack
import app.util.common.dp
import app.util.common.vibrate
import app.util.common.dpToPixels
import app.util.common.pxToDp

class AudioManagerProgressView : RecyclerView {
    /**
     * Same context the view was built with; the long-press handler casts it to VideoEditActivity,
     * so the view only works inside that activity.
     */
    private var context: Context

    /**
     * State changes need no handling here; all position bookkeeping is done in onScrolled.
     */
    override fun onScrollStateChanged(state: Int) {}

    // the handle view currently in control
    private var controllingHandleView: AudioHandleView? = null

    /**
     * Has no methods; every use of the listener in this class casts it to AudioEditFragment, so
     * any other implementation fails those casts.
     */
    interface ProgressListener {
    }

    private var progressListener: ProgressListener? = null
    /**
     * Pixel width of the whole time range; getEndPosition adds it to the head position, and
     * onScrolled divides duration by it to turn scrolled pixels into milliseconds.
     */
    private var rangeWidth = 0
    /**
     * Both events are stored as MotionEvent.obtain copies because the framework reuses the event
     * objects it passes to onTouchEvent.
     */
    private var lastDownEvent: MotionEvent? = null
    private var lastUpEvent: MotionEvent? = null
    /**
     * Gates drawing, layout and down-event hit testing of the three panel views; a tap on the
     * visible panel turns it off.
     */
    var showScrollPanel = false
    var audioInfoList: List<ClipInfo>? = null
    /**
     * Media duration in milliseconds, used to map scroll pixels to time and to cap a dragged
     * clip's clipped end.
     */
    private var duration: Long = 0
    /**
     * Head position seen by the previous onScrolled; the difference from the current one is how
     * far handles must shift.
     */
    var lastHeadPosition = 0


    // the vertical offset of the handle rows, determined by the steps the rows have been scrolled
    private var scrollOffsetY = 0


    // the steps the handle rows have been scrolled
    private var scrollStepCount = 0

    // whether a vertical step scroll is still allowed in the current gesture
    private var canStepScroll = true
    /**
     * Message 2 is posted 400 ms after a down inside the scroll panel and is removed on up or on a
     * horizontal move over 7dp, so it only fires for a held press.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    // long press detected
                    Log.d(logTag, "handleMessage: 123")
                    longPressed = true
                    (context as VideoEditActivity?)!!.vibrate(15)
                }
                3 -> {
                }
            }
        }
    }
    var colorList: MutableList<String> = ArrayList()
    // if positioned at long pressed event
    private var longPressed = false
    /**
     * True while a drag holds the finger in an edge zone; onScrolled then leaves the controlling
     * handle and the panel alone, since onScrollPlanMove already places them from the finger.
     */
    private var autoScrolling = false
    private val scrollRightRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.d(logTag, "run: ")
            // Auto-scrolls the list 45px and then posts itself again every 100ms until it is
            // removed on move, up or cancel.
            smoothScrollBy(45, 0)
            postDelayed(this, 100)
        }
    }
    /**
     * Left edge of the selection panel in view x pixels, in the same space as each handle's
     * scrollLeft; onScrolled shifts it together with the handles.
     */
    private var scrollPanelLeft = dp(40)
    /**
     * Mirror of the right runnable: scrolls 45px left and reposts itself every 100 ms until
     * removed.
     */
    private val scrollLeftRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.d(logTag, "run: left")
            smoothScrollBy(-45, 0)
            postDelayed(this, 100)
        }
    }
    private var scrollPanelRight = dp(180)
    /**
     * List position doubles as row index: handle i is laid out, drawn and hit tested at i handle
     * heights below the first row, plus scrollOffsetY.
     */
    val bubbleHandleList: MutableList<AudioHandleView> = ArrayList()

    /**
     * Zero at start, which puts time zero at the screen centre; onScrolled subtracts each dx, so
     * scrolling content left makes it negative.
     */
    private var headOffset = 0
    /**
     * Vertical space above the first row; only the panel views use it, the handles use their own
     * bubble top.
     */
    private var panelTopMargin = getContext().dpToPixels(40f)

    // is down event in scroll plan rect
    private var inScrollPanelRect = false

    // is down event in left panel rect
    private var inLeftPanelRect = false

    // is down event in right panel rect
    private var inRightPanelRect = false

    // top hit area for scroll panel
    private var scrollPanelHitRect: Rect = Rect()

    // left hit area for scroll panel
    private var leftPanelHitRect: Rect = Rect()

    // right hit area for scroll panel
    private var rightPanelHitRect: Rect = Rect()
    /**
     * Screen width in pixels; half of it is the head position at offset zero, and its eighths
     * define the auto-scroll edge zones.
     */
    private var screenWidth = getContext().resources.displayMetrics.widthPixels

    private var logTag: String

    // stack to store poped handle views
    private val controlStack: Stack<AudioHandleView> = Stack()

    /**
     * The three panel views are used with !! in measure and layout, so they must be assigned
     * before the first measure pass.
     */
    var scrollPanelView: RelativeLayout? = null
    var leftPanelView: RelativeLayout? = null
    private var controlVisible = true
    var rightPanelView: RelativeLayout? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Panel edges captured at down; drags add the finger's x offset to these, not to the live
     * values, so the movement does not accumulate.
     */
    private var downScrollPanelLeft = 0
    private var downScrollPanelRight = 0
    /**
     * Reused rectangle for hit tests, rebuilt per handle with the same row formula as layout and
     * drawing.
     */
    private var currentBubbleRect: Rect = Rect()
    /**
     * Index into colorList for the next handle; wraps to 0 after the last colour.
     */
    private var colorIndex = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        logTag = javaClass.name
        this.context = context
        // Property initialisers have run by now, so headOffset is 0 and this stores screenWidth /
        // 2.
        lastHeadPosition = getHeadPosition()
    }

    /**
     * How far the content has scrolled past its start: headOffset -150 gives 150.
     */
    private fun getDistanceBetweenRvHeadtoMiddle(): Int {
        return -headOffset
    }

    /**
     * View x of the range end; with head 540 and rangeWidth 600 this is 1140.
     */
    private fun getEndPosition(): Int {
        return getHeadPosition() + rangeWidth
    }

    /**
     * Right edge of the last visible item, capped at screen width; 0 without a
     * LinearLayoutManager, and the !! requires that item to have a view.
     */
    private fun getEndVisiblePosition(): Int {
        val layoutManager   = getLayoutManager() as? LinearLayoutManager ?: return 0
        val first   = layoutManager.findLastVisibleItemPosition()
        val view  = layoutManager.findViewByPosition(first)!!
        Log.d(logTag, "getScrollXDistance: position = $first")
        return if (view.right > screenWidth) screenWidth else view.right
    }

    fun updateProgress(toPositionMs: Int, animated: Boolean, smooth: Boolean) {
        Log.d(logTag, "updateProgress: toPositionMs = $toPositionMs")
        Log.d(
            logTag,
            "updateProgress: (int)(toPositionMs/((float)DisplayUtil.dipToPx(20)) = " + (toPositionMs.toFloat() / dp(
                20
            )).toInt()
        )
        // Milliseconds to pixels at 20dp per second: with dp(20) = 60px, 2500 ms gives 150px.
        val progressPositionPx =
            (toPositionMs / 1000f * dp(20)).toInt()
        scrollToPositionPx(progressPositionPx, animated, smooth)
    }

    /**
     * The new handle is placed from its clip's source offset and unclipped end, coloured from
     * colorList, selected as the controlling handle and shown with the panel.
     */
    fun addBubble(audioInfoList: List<ClipInfo>, audioInfo: ClipInfo) {
        this.audioInfoList = audioInfoList
        // Inflated with attachToRoot false and never added as a child; this class measures, lays
        // it out and draws it through drawChild itself.
        val audioBubbleView = LayoutInflater.from(context).inflate(
            R.layout.audio_handle_layout, this, false
        ) as AudioHandleView
        audioBubbleView.setAudioInfo(audioInfo)
        audioBubbleView.setStartTime(audioInfo.getSourceOffset().toLong())
        Log.e("juli ", "start " + audioInfo.getSourceOffset())
        audioBubbleView.setEndTime(audioInfo.getUnclippedEnd().toLong())
        Log.e("juli ", "end " + audioInfo.getUnclippedEnd())
        // Times become view x through the current head position: with head 540 and dp(20) = 60, an
        // offset of 3000 ms lands at 720.
        audioBubbleView.setScrollLeft(getPxAtTime(audioInfo.getSourceOffset()))
        Log.e("juli ", "start-scrol " + audioInfo.getSourceOffset())
        audioBubbleView.setScrollRight(getPxAtTime(audioInfo.getUnclippedEnd()))
        Log.e("juli ", "end-scrol " + audioInfo.getUnclippedEnd())
        audioBubbleView.setHandleImage(audioBubbleView.findViewById(R.id.iv))
        audioBubbleView.setTimeText(audioBubbleView.findViewById(R.id.music_title))
        val drawable = getResources()
            .getDrawable(R.drawable.multitrack_item_bg).mutate() as GradientDrawable
        // colorList must be non-empty; with three colours the fourth handle reuses index 0.
        val backColor = MediaUtils.parseColorString(colorList.get(colorIndex))
        audioBubbleView.setBackColor(backColor)
        drawable.setColor(backColor)
        audioBubbleView.setBackground(drawable)
        showScrollPanel = true
        colorIndex++
        if (colorIndex >= colorList.size) {
            colorIndex = 0
        }
        bubbleHandleList.add(audioBubbleView)
        // Made controlling before layoutBubbleViews runs, which dereferences the controlling
        // handle with !!.
        controllingHandleView = audioBubbleView
        layoutBubbleViews()
        controlVisible = true
    }

    /**
     * scroll to certain x px
     */
    fun scrollToPositionPx(toPositionPx: Int, animated: Boolean, smooth: Boolean) {
        val currentPosition = getDistanceBetweenRvHeadtoMiddle()
        Log.d(logTag, "scrollToPositionPx: currentPosition = $currentPosition")
        Log.d(logTag, "scrollToPositionPx: toPositionPx = $toPositionPx")
        Log.d(logTag, "scrollToPositionPx: getHeadPosition = " + getHeadPosition())
        Log.d(logTag, "scrollToPositionPx: rangeWidth = " + rangeWidth)
        val offset = toPositionPx - currentPosition
        Log.d(logTag, "scrollToPositionPx: offset = $offset")
        Log.d(logTag, "scrollToPositionPx: 20dp = " + dp(20))
        // Exceptions thrown by scrollBy are caught and dropped, leaving the position unchanged.
        try {
            scrollBy(offset, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * clears the in-control flag of every handle
     */
    fun clearControlState() {
        for (i in bubbleHandleList.indices) {
            bubbleHandleList[i].setInControl(false)
        }
    }

    /**
     * Gives every handle the fixed 120 by 40dp size with its clip title and icon visible; requires
     * controllingHandleView to be set whenever the list is non-empty.
     */
    fun layoutBubbleViews() {
        if (bubbleHandleList.size > 0) {

            // return all the handle views to the regular handle state
            for (i in bubbleHandleList.indices) {
                val bubbleHandleView = bubbleHandleList[i]
                val p = bubbleHandleView.layoutParams
                p.width = dp(120)
                p.height = dp(40)
                bubbleHandleView.setLayoutParams(p)
                bubbleHandleView.getTimeText().setVisibility(VISIBLE)
                bubbleHandleView.getTimeText().setText(bubbleHandleView.getAudioInfo().getTitle())
                bubbleHandleView.getHandleImage().setVisibility(VISIBLE)
                bubbleHandleView.getHandleImage().setImageResource(R.drawable.audio_bubble_icon)
            }
            // The controlling handle gets the same size and title but keeps whatever icon it
            // already shows.
            val p = controllingHandleView!!.layoutParams
            p.width = dp(120)
            p.height = dp(40)
            controllingHandleView!!.setLayoutParams(p)
            controllingHandleView!!.getTimeText().setVisibility(VISIBLE)
            controllingHandleView!!.getTimeText().setText(controllingHandleView!!.getAudioInfo().getTitle())
            controllingHandleView!!.getHandleImage().setVisibility(VISIBLE)
        }
    }

    /**
     * Walks from the last index to the first; a handle counts as out of range when its left x lies
     * past head position plus rangeWidth.
     */
    fun notifyBubbleOutOfRange() {
        for (i in bubbleHandleList.indices.reversed()) {
            val bubbleHandleView = bubbleHandleList[i]
            // Any handle whose start lies past the range end triggers deletion of that handle's
            // clip. This requires progressListener to be an AudioEditFragment.
            if (bubbleHandleView.getScrollLeft() > getEndPosition()) {
                (progressListener as AudioEditFragment).deleteAudioBubble(bubbleHandleView.getAudioInfo())
            }
        }
        requestLayout()
        invalidate()
    }

    /**
     * Runs for every RecyclerView scroll, whether from the user, a fling or scrollBy; while
     * INVISIBLE nothing is updated, so headOffset misses those scrolls.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        if (getVisibility() == INVISIBLE) {
            return
        }
        headOffset -= dx
        // Player seeking happens only during user drags and flings, not for programmatic scrollBy
        // calls in the idle state.
        if (progressListener != null &&
            (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                    || getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
        ) {
            val scrollX = getDistanceBetweenRvHeadtoMiddle()
            Log.d(logTag, "caculateVideoProgress: scrollX = $scrollX")
            // Scrolled pixels to milliseconds through the range: duration 10000, rangeWidth 600
            // and scrollX 150 give 2500 ms.
            val time = (1.0f * duration / rangeWidth * 1.0f * scrollX).toLong()
            // Requires the fragment's context to be a VideoEditActivity holding a
            // player_control_view with a player.
            val playerControlView = (progressListener as AudioEditFragment).getContext() as VideoEditActivity
            val playerControlView2 = playerControlView.findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
            // pause playback and seek the player to the scrolled position
            playerControlView2.getPlayer()!!.setPlayWhenReady(false)
            val seekControlView = (progressListener as AudioEditFragment).getContext() as VideoEditActivity
            seekControlView.findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.seekToPosition(time)
        }
        // Keeps the panel view's width equal to its tracked edges before the next layout.
        val panelParams = scrollPanelView!!.getLayoutParams()
        panelParams.width = scrollPanelRight - scrollPanelLeft
        scrollPanelView!!.setLayoutParams(panelParams)
        // Content scrolled 150px left gives dx 150, headOffset falls by 150, distance is -150 and
        // every handle moves 150px left to stay on its time.
        val distance = getHeadPosition() - lastHeadPosition
        lastHeadPosition = getHeadPosition()
        var idx = 0
        // During edge auto-scroll the handle in control and the panel follow the finger through
        // onScrollPlanMove, so only the other handles shift.
        if (autoScrolling) {
            lastHeadPosition = getHeadPosition()
            while (idx < bubbleHandleList.size) {
                val handle = bubbleHandleList[idx]
                if (!handle.getInControl()) {
                    handle.setScrollLeft(handle.getScrollLeft() + distance)
                    handle.setScrollRight(handle.getScrollRight() + distance)
                }
                idx++
            }
            requestLayout()
        } else {
            while (idx < bubbleHandleList.size) {
                val handle = bubbleHandleList[idx]
                handle.setScrollLeft(handle.getScrollLeft() + distance)
                handle.setScrollRight(handle.getScrollRight() + distance)
                idx++
            }
            scrollPanelLeft += distance
            scrollPanelRight += distance
            requestLayout()
        }
    }

    override fun awakenScrollBars(startDelay: Int, invalidate: Boolean): Boolean {
        return super.awakenScrollBars(startDelay, invalidate)
    }

    /**
     * Exceptions thrown while drawing children are caught and dropped so the rest of the frame
     * continues.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
        }
    }

    /**
     * View x of time zero: with a 1080px screen and headOffset -200 this is 340.
     */
    fun getHeadPosition(): Int {
        return headOffset + screenWidth / 2
    }

    /**
     * Stores the raw offset; getHeadPosition adds half the screen width to it.
     */
    fun setHeadPosition(headOffset: Int) {
        this.headOffset = headOffset
    }

    fun getScrollPanelLeft(): Int {
        return scrollPanelLeft
    }

    fun getScrollPanelRight(): Int {
        return scrollPanelRight
    }

    fun setScrollPanelLeft(scrollPanelLeft: Int) {
        this.scrollPanelLeft = scrollPanelLeft
    }

    fun setScrollPanelRight(scrollPanelRight: Int) {
        this.scrollPanelRight = scrollPanelRight
    }

    fun getmDuration(): Long {
        return duration
    }

    fun setmDuration(duration: Long) {
        this.duration = duration
    }

    fun setProgressRecyclerViewListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    fun setRangeWidth(rangeWidth: Int) {
        this.rangeWidth = rangeWidth
    }

    /**
     * Panels are drawn first and handles over them; exceptions from either are caught and dropped.
     */
    override fun onDraw(c: Canvas) {
        try {
            if (showScrollPanel) {
                drawChild(c, scrollPanelView, getDrawingTime())
                drawChild(c, leftPanelView, getDrawingTime())
                drawChild(c, rightPanelView, getDrawingTime())
            }
            drawBubbles(c)
            super.onDraw(c)
        } catch (e: Exception) {
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Places the panel views on the controlling handle's row, every handle on its own row, saves
     * each handle's pixel range, then captures the hit rectangles that the down event tests.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        Log.d(logTag, "onLayout: mScrollPanelLeft = $scrollPanelLeft")
        Log.d(logTag, "onLayout: mScrollPanelRight = $scrollPanelRight")
        if (controllingHandleView != null) {
            Log.d(logTag, "onLayout: mScrollPanelRight2" + controllingHandleView!!.getScrollRight())
        }
        Log.d(logTag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelView!!.getMeasuredWidth())
        Log.d(logTag, "onLayout: layoutSlider = $showScrollPanel")
        //render handles (scrollPanelView, leftPanelView, rightPanelView)
        if (showScrollPanel) {
            //layout (scrollPanelView, leftPanelView, rightPanelView) on the row of the controlling handle
            val controlIndex = bubbleHandleList.lastIndexOf(controllingHandleView)
            // With rows 120px high, controlIndex 2 and scrollOffsetY -120, offset is 120; if the
            // controlling handle is not in the list the index is -1 and the panel lands one row
            // above the first.
            val offset = controlIndex * controllingHandleView!!.getMeasuredHeight() + scrollOffsetY
            scrollPanelView!!.layout(
                scrollPanelLeft, panelTopMargin + offset,
                scrollPanelRight, scrollPanelView!!.getMeasuredHeight() +
                        panelTopMargin + offset
            )
            // The side grips sit just outside the panel, ending at its left edge and starting at
            // its right edge.
            leftPanelView!!.layout(
                scrollPanelLeft - leftPanelView!!.getMeasuredWidth(), panelTopMargin + offset,
                scrollPanelLeft, leftPanelView!!.getMeasuredHeight() +
                        panelTopMargin + offset
            )
            rightPanelView!!.layout(
                scrollPanelRight, panelTopMargin + offset,
                scrollPanelRight + rightPanelView!!.getMeasuredWidth(),
                rightPanelView!!.getMeasuredHeight() +
                        panelTopMargin + offset
            )
        }

        //rendor Bubble Handle Views
        for (i in bubbleHandleList.indices) {
            val bubbleHandleView = bubbleHandleList[i]


            //calculate bubble Rect(according to scroll X)
            run {
                Log.d(
                    logTag,
                    "layoutBubbbleHandleView: bubbleHandleView.getScrollLeft() = " + bubbleHandleView.getScrollLeft()
                )
                Log.d(
                    logTag,
                    "layoutBubbbleHandleView: mScrollPanelLeft = $scrollPanelLeft"
                )
                Log.d(
                    logTag,
                    "layoutBubbbleHandleView: bubbleHandleView.RIGHT = " + (bubbleHandleView.getScrollLeft() +
                            bubbleHandleView.getMeasuredWidth())
                )
                // Row i spans from bubble top plus i heights to bubble top plus i+1 heights, inset
                // 2dp at each side; drawing and hit testing repeat this formula.
                bubbleHandleView.layout(
                    bubbleHandleView.getScrollLeft(),
                    bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * i + scrollOffsetY,
                    bubbleHandleView.getScrollLeft() +
                            bubbleHandleView.getMeasuredWidth(),
                    bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * (i + 1) + scrollOffsetY
                )
            }
            // store the pixel range of each handle, numbered from 1
            val m_start = bubbleHandleView.getScrollLeft()
            val m_end = bubbleHandleView.getScrollRight()
            // Saved on every layout pass under keys numbered from 1, together with the current
            // handle count.
            val sp = context.getSharedPreferences("music", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putInt("music_size", bubbleHandleList.size)
            editor.putInt("music_start_${i + 1}", m_start)
            editor.putInt("music_end_${i + 1}", m_end)
            editor.apply()
        }

        //create Rect for judge if down event is in these areas.
        scrollPanelView!!.getHitRect(scrollPanelHitRect)
        leftPanelView!!.getHitRect(leftPanelHitRect)
        rightPanelView!!.getHitRect(rightPanelHitRect)
    }

    /**
     * The panel is remeasured at its tracked width; handles are measured here since they are not
     * attached children.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val panelParams = scrollPanelView!!.getLayoutParams()
        panelParams.width = scrollPanelRight - scrollPanelLeft
        scrollPanelView!!.setLayoutParams(panelParams)
        measureChild(scrollPanelView, widthSpec, heightSpec)
        measureChild(leftPanelView, widthSpec, heightSpec)
        measureChild(rightPanelView, widthSpec, heightSpec)
        for (i in bubbleHandleList.indices) {
            measureChild(bubbleHandleList[i], widthSpec, heightSpec)
        }
    }

    /**
     * Down records hit targets and arms the long press; move steps rows or drags the grabbed
     * handle; up selects a tapped handle and resets gesture state.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                longPressed = false
                downX = e.x
                downY = e.y
                if (showScrollPanel) {
                    inScrollPanelRect = scrollPanelHitRect.contains(downX.toInt(), downY.toInt())
                    inLeftPanelRect = leftPanelHitRect.contains(downX.toInt(), downY.toInt())
                    inRightPanelRect = rightPanelHitRect.contains(downX.toInt(), downY.toInt())
                } else {
                    inScrollPanelRect = false
                    inLeftPanelRect = false
                    inRightPanelRect = false
                }
                // if down event lays on one of the bubble handle in control, and that handle was in control,
                // that one was being hit.
                for (i in bubbleHandleList.indices.reversed()) {
                    val bubbleHandleView = bubbleHandleList[i]
                    currentBubbleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * i + scrollOffsetY
                    currentBubbleRect.left = bubbleHandleView.getScrollLeft()
                    currentBubbleRect.bottom =  bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * (i + 1) + scrollOffsetY
                    currentBubbleRect.right = bubbleHandleView.getScrollRight()
                    Log.d(
                        logTag,
                        "onBubbleHandleDown: currentBubbleHandleRect.contains((int) downX, (int) downY) = "
                                + currentBubbleRect.contains(downX.toInt(), downY.toInt())
                    )
                    if (currentBubbleRect.contains(downX.toInt(), downY.toInt())) {
                        if (bubbleHandleView.getInControl()) {
                            bubbleHandleView.setInRect(true)
                            controllingHandleView = bubbleHandleView

                            // scrollPanel and bubbleHandleView do not share the same set of data fields
                            scrollPanelLeft = bubbleHandleView.getScrollLeft()
                            scrollPanelRight = bubbleHandleView.getScrollRight()
                            break
                        }
                    }
                }


                //remember the scroll panel position at the down event
                downScrollPanelLeft = scrollPanelLeft
                downScrollPanelRight = scrollPanelRight

                if (inScrollPanelRect) {
                    // Clearing first keeps one pending long-press message even after rapid
                    // repeated downs.
                    handler.removeMessages(2)
                    handler.sendEmptyMessageDelayed(2, 400)
                    if (lastUpEvent != null && lastDownEvent != null) {
                        isDoubleTapGesture(lastUpEvent!!, e)
                    }
                    lastDownEvent = MotionEvent.obtain(e)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // a mostly vertical move steps the handle rows up or down
                if (bubbleHandleList.size > 3) {
                    // Counts as vertical only when the finger moved under 5dp sideways and over
                    // 5dp vertically.
                    if (Math.abs(downX - e.getX()) < dp(5)) {
                        if (Math.abs(downY - e.getY()) > dp(5)) {
                            if (canStepScroll) {
                                // Dragging down moves the rows back towards the first; dragging up
                                // reveals later rows.
                                if (Math.round(e.y - downY) > 0) {
                                    if (scrollStepCount != 0) {
                                        scrollStepCount--
                                        canStepScroll = false
                                        scrollOffsetY =
                                            -DensityUtils.dpToPx(40f) * scrollStepCount
                                        requestLayout()
                                        invalidate()
                                    }
                                } else {
                                    // With five handles the step count stops at 2, so
                                    // scrollOffsetY ranges over 0, -40dp and -80dp.
                                    if (bubbleHandleList.size - 3 != scrollStepCount) {
                                        scrollStepCount++
                                        canStepScroll = false
                                        scrollOffsetY =
                                            -DensityUtils.dpToPx(40f) * scrollStepCount
                                        requestLayout()
                                        invalidate()
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(logTag, "onTouchEvent: inScrollPlanRect = $inScrollPanelRect")
                // Cleared each move; onScrollPlanMove sets it again only while the finger stays in
                // an edge zone.
                autoScrolling = false
                // A sideways move over 7dp cancels the pending long press.
                if (Math.abs(getContext().pxToDp(e.x - downX)) > 7) {
                    handler.removeMessages(2)
                }
                Log.d(logTag, "onTouchEvent: isLongPress = $longPressed")

                //move the scroll panel when a handle in control was hit
                for (i in bubbleHandleList.indices) {
                    Log.d(logTag, "onTouchEvent: i = $i")
                    Log.d(
                        logTag,
                        "onTouchEvent: mBubbleHandleList.get(i).isInControl() = " + bubbleHandleList[i].getInControl()
                    )
                    Log.d(
                        logTag,
                        "onTouchEvent: mBubbleHandleList.get(i).isInRect() = " + bubbleHandleList[i].getInRect()
                    )
                    // Returning false skips the RecyclerView handling, so the list does not scroll
                    // while a handle is dragged.
                    if (bubbleHandleList[i].getInControl() && bubbleHandleList[i].getInRect()) {
                        onScrollPlanMove(e)
                        return false
                    }
                }
                //if bubbleHandle not in control
                if (inScrollPanelRect && longPressed) {
                    onScrollPlanMove(e)
                    return false
                }

                //if left or right padding in control (donot move at this time)
                if (inLeftPanelRect || inRightPanelRect) {
                    return false
                }
            }
            // Cancel stops edge auto-scrolling, as up does.
            MotionEvent.ACTION_CANCEL -> {
                autoScrolling = false
                removeCallbacks(scrollLeftRunnable)
                removeCallbacks(scrollRightRunnable)
            }
            MotionEvent.ACTION_UP -> {
                // Re-enables one vertical step for the next gesture.
                canStepScroll = true
                longPressed = false
                autoScrolling = false
                //remember the last up event.
                lastUpEvent = MotionEvent.obtain(e)
                removeCallbacks(scrollLeftRunnable)
                removeCallbacks(scrollRightRunnable)
                Log.d(logTag, "onTouchEvent: up ")
                handler.removeMessages(2)
                longPressed = false


                // A tap is an up within 2dp horizontally of its down; only taps change the
                // selection.
                if (Math.abs(downX - e.x) < dp(2)) {
                    controlStack.clear()
                    // stack all bubble in this position.
                    for (i in bubbleHandleList.indices) {
                        val bubbleHandleView = bubbleHandleList[i]
                        bubbleHandleView.setInRect(false)

                        currentBubbleRect.top = bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2f)+ bubbleHandleView.getMeasuredHeight() *i +
                                        scrollOffsetY
                        currentBubbleRect.left = bubbleHandleView.getScrollLeft()
                        currentBubbleRect.bottom = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() *(i + 1) +
                                        scrollOffsetY
                        currentBubbleRect.right = bubbleHandleView.getScrollRight()
                        // A handle qualifies only if both the down and up points fall inside its
                        // row and its scrollLeft to scrollRight span.
                        if (currentBubbleRect.contains(e.x.toInt(), e.y.toInt())
                            && currentBubbleRect.contains(
                                downX.toInt(),
                                downY.toInt()
                            )
                        ) {
                            controlStack.push(bubbleHandleView)
                        }
                    }
                    if (controlStack.size > 0) {

                        // Pushes follow list order, so pop returns the highest-index handle under
                        // the tap, matching the down search.
                        val bubbleHandleView = controlStack.pop()

                        // update tags
                        clearControlState()
                        bubbleHandleView.setInControl(true)
                        bubbleHandleView.setInRect(false)
                        controllingHandleView = bubbleHandleView


                        // scrollPanel and bubbleHandleView do not share the same set of data fields
                        scrollPanelLeft = bubbleHandleView.getScrollLeft()
                        scrollPanelRight = bubbleHandleView.getScrollRight()

                        //notify listener
                        val audioEditFragment = progressListener as AudioEditFragment?
                        audioEditFragment!!.currentAudioInfo = bubbleHandleView.getAudioInfo()
                        audioEditFragment.updateDeleteEditButtons()


                        //show scrollPanel if needed, hide it when the panel itself was tapped
                        if (!showScrollPanel) {
                            showScrollPanel = true
                            val audioEditFragment2 =
                                progressListener as AudioEditFragment?
                            audioEditFragment2!!.setButtonsEnabled(true)
                            controlVisible = true
                        } else {
                            // Tapping the visible panel hides it and disables the fragment's
                            // buttons; a tap elsewhere keeps it shown.
                            if (scrollPanelHitRect.contains(
                                    downX.toInt(),
                                    downY.toInt()
                                )
                            ) {
                                showScrollPanel = false
                                val audioEditFragment2 =
                                    progressListener as AudioEditFragment?
                                audioEditFragment2!!.setButtonsEnabled(false)
                                controlVisible = false
                            } else {
                                showScrollPanel = true
                            }
                        }
                        layoutBubbleViews()
                    }
                }
                // Cleared so the next move cannot drag a handle without a fresh down on it.
                for (i in bubbleHandleList.indices) {
                    bubbleHandleList[i].setInRect(false)
                }


                requestLayout()
                invalidate()
            }
        }
        // The RecyclerView still gets every event that reaches here, including down and up, so
        // ordinary list scrolling and flings keep working.
        return super.onTouchEvent(e)
    }

    /**
     * Matches by equals; the matching handle becomes controlling and is moved to the end of the
     * list, so it takes the last row and wins later hit tests.
     */
    fun setCertainAudioBubbleHandleInControl(audioInfo: ClipInfo) {
        for (i in bubbleHandleList.indices) {
            val bubbleHandleView = bubbleHandleList[i]
            if (bubbleHandleView.getAudioInfo().equals(audioInfo)) {
                clearControlState()
                bubbleHandleView.setInControl(true)
                bubbleHandleView.setInRect(false)
                controllingHandleView = bubbleHandleView


                // scrollPanel and bubbleHandleView do not share the same set of data fields
                scrollPanelLeft = bubbleHandleView.getScrollLeft()
                scrollPanelRight = bubbleHandleView.getScrollRight()
                bubbleHandleList.remove(bubbleHandleView)
                bubbleHandleList.add(bubbleHandleView)
                showScrollPanel = true
                requestLayout()
                invalidate()
                return
            }
        }
    }

    /**
     * Fills each handle's whole clip span, from scrollLeft to scrollRight, in its colour and then
     * draws the fixed-size handle view over it.
     */
    private fun drawBubbles(c: Canvas) {
        for (i in bubbleHandleList.indices) {
            try {
                val bubbleHandleView = bubbleHandleList[i]
                val rect = Rect(
                    bubbleHandleView.getScrollLeft(),
                    bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * i +
                            scrollOffsetY,
                    bubbleHandleView.getScrollRight(),
                    bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2f) + bubbleHandleView.getMeasuredHeight() * (i + 1) +
                            scrollOffsetY
                )
                val paint = Paint()
                paint.color = bubbleHandleView.getBackColor()
                c.drawRect(rect, paint)
                drawChild(c, bubbleHandleView, getDrawingTime())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * True when the second event comes within 200 ms of the first and lies under 100px away:
     * offsets of 60 and 70 give 3600 + 4900 = 8500, below 10000.
     */
    private fun isDoubleTapGesture(firstUpEvent: MotionEvent, previousUpEvent: MotionEvent): Boolean {
        if (previousUpEvent.eventTime - firstUpEvent.eventTime > 200L) {
            return false
        }
        val deltaX = firstUpEvent.x.toInt() - previousUpEvent.x.toInt()
        val deltaY = firstUpEvent.y.toInt() - previousUpEvent.y.toInt()
        return deltaX * deltaX + deltaY * deltaY < 10000
    }

    /**
     * Inverse of getPxAtTime: with head 540 and dp(20) = 60, x 720 gives 3000 ms; x left of the
     * head gives a negative time.
     */
    private fun getTimeAtPx(positionPx: Int): Int {
        Log.d(logTag, "caculateTimeAtCertainPx: positionPx = $positionPx")
        val time =
            (((positionPx - getHeadPosition()).toFloat() / dp(20) * 1000f).toInt())
        Log.d(logTag, "caculateTimeAtCertainPx: time = $time")
        return time
    }

    /**
     * Moves the scroll panel and the controlling handle with the touch event.
     */
    private fun onScrollPlanMove(e: MotionEvent) {
        removeCallbacks(scrollRightRunnable)
        removeCallbacks(scrollLeftRunnable)
        val offsetX = e.x - downX
        Log.d(logTag, "onScrollPlanMove: mScrollPanelLeft = $scrollPanelLeft")
        val preScrollPanelLeft = 0
        Log.d(logTag, "onScrollPlanMove: preScrollPanelLeft = $preScrollPanelLeft")
        Log.d(logTag, "onScrollPlanMove: downScrollPanelLeft = $downScrollPanelLeft")
        Log.d(logTag, "onScrollPlanMove: offsetX = $offsetX")

        scrollPanelLeft = (downScrollPanelLeft + offsetX).toInt()
        scrollPanelRight = (downScrollPanelRight + offsetX).toInt()
        // near the right edge: auto scroll to the right
        if (e.x >= screenWidth * (7f / 8)) {
            autoScrolling = true
            if (scrollPanelLeft > getEndPosition()) {
                if (!(offsetX <= 0)) {
                    scrollPanelLeft = getEndPosition()
                    scrollPanelRight = scrollPanelView!!.measuredWidth +
                            scrollPanelLeft
                } else postDelayed(scrollRightRunnable, 0)
            } else postDelayed(scrollRightRunnable, 0)
        }
        // near the left edge: auto scroll to the left
        if (e.x <= screenWidth * (1f / 8)) {
            autoScrolling = true
            if (getHeadPosition() <= 0) {
                postDelayed(scrollLeftRunnable, 0)
            } else if (scrollPanelLeft < getHeadPosition()) {
                scrollPanelLeft = getHeadPosition()
                scrollPanelRight = scrollPanelView!!.measuredWidth +
                        scrollPanelLeft
            }
        }
        // Clamped edges keep the panel's measured width, so the span keeps its length.
        if (scrollPanelLeft > getEndPosition() && offsetX > 0) {
            scrollPanelLeft = getEndPosition()
            scrollPanelRight = scrollPanelView!!.getMeasuredWidth() +
                    scrollPanelLeft
        }
        if (scrollPanelLeft < getHeadPosition() && offsetX < 0) {
            scrollPanelLeft = getHeadPosition()
            scrollPanelRight = scrollPanelView!!.getMeasuredWidth() +
                    scrollPanelLeft
        }

        if (controllingHandleView != null) {
            controllingHandleView!!.setScrollLeft(scrollPanelLeft)
            controllingHandleView!!.setScrollRight(scrollPanelRight)
        }

        //callBack
        if (progressListener != null) {
            val audioHandle = controllingHandleView

            //set child time
            val fromTime = getTimeAtPx(scrollPanelLeft)
            val endTime = getTimeAtPx(scrollPanelRight)
            val maxVdideoTime = duration
            val audioEditFragment = progressListener as AudioEditFragment?
            if (audioHandle != null && audioHandle.getAudioInfo() != null) {
                audioHandle.getAudioInfo().setSourceOffset(fromTime)
            }


            // the clipped end is limited to the video duration
            if (endTime >= maxVdideoTime) {
                if (audioHandle != null && audioHandle.getAudioInfo() != null) {
                    audioHandle.getAudioInfo().setClippedEnd(maxVdideoTime.toInt())
                }
            } else {
                if (audioHandle != null && audioHandle.getAudioInfo() != null) {
                    audioHandle.getAudioInfo().setClippedEnd(endTime)
                }
            }
            // The unclipped end keeps the uncapped time: with duration 5000, the clipped end
            // becomes 5000 and the unclipped end 6000.
            if (audioHandle != null && audioHandle.getAudioInfo() != null) {
                audioHandle.getAudioInfo().setUnclippedEnd(endTime)
            }
            // Audio tracks are re-seeked to the player's current total position, so the moved clip
            // plays from the right point.
            val playerControlView = audioEditFragment!!.getContext() as VideoEditActivity
            val playerControlView2 = playerControlView.findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
            audioEditFragment
                .seekAudioTracks(playerControlView2.getTotalCurrentPosition().toInt())
        }

        requestLayout()
        invalidate()
    }

    /**
     * With head 540 and dp(20) = 60, 3000 ms maps to x 720; the result moves with scrolling
     * because the head position does.
     */
    fun getPxAtTime(time: Int): Int {
        Log.d(logTag, "caculatePxAtCertainTime: time = $time")
        Log.d(logTag, "caculatePxAtCertainTime: getHeadPosition = " + getHeadPosition())
        val positionPx =
            (getHeadPosition() + time / 1000f * dp(20)).toInt()
        Log.d(logTag, "caculatePxAtCertainTime: positionPx = $positionPx")
        return positionPx
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
