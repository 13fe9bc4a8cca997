/*
 * Lets the user tune ten image adjustments on a video preview with one shared BubbleSeekBar.
 * selectedIndex picks which adjustment the bar edits. Each init...SeekBar method sets the bar's
 * range and position from that adjustment's stored value. While the user drags, onProgressChanged
 * converts the bar value into the matching shader filter's setting and asks glPlayerView to
 * redraw; when the finger lifts, getProgressOnActionUp saves the value so the bar can be restored
 * later. The filters exist only after initFilters runs, and they reach the player only if
 * glPlayerView is set before its first call.
 */
package app.audio.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.AdjustmentAdapter
import app.editor.task.AppConfig
import app.filter.shader.BrightnessFilter
import app.filter.shader.ContrastFilter
import app.filter.shader.HazeFilter
import app.filter.shader.HighlightFilter
import app.filter.shader.HueFilter
import app.filter.shader.SaturationEffect
import app.filter.shader.SharpenFilter
import app.filter.shader.ShadowHighlightFilter
import app.filter.shader.VignetteFilter
import app.filter.shader.WhiteBalanceFilter
import app.helper.ViewStringHelper
import app.model.VideoBean
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar

class AdjustmentFragment : Fragment(),
    View.OnClickListener, BubbleSeekBar.OnProgressChangedListener {
    /**
     * Last released bar value for each adjustment, in that adjustment's own bar range.
     * getProgressOnActionUp writes these, the init...SeekBar methods read them back, and cancel
     * sets all of them to 0.
     */
    var brightness = 0f
    var contrast = 0f
    var whiteBalance = 0f
    var saturation = 0f
    var shadow = 0f
    var highlight = 0f
    var hue = 0f
    var vignette = 0f
    var sharpen = 0f
    var haze = 0f

    // Positions of the adjustment items; selectedIndex holds the one the seek bar currently edits
    val VIGNETTE_INDEX: Int? = 8
    val SHARPEN_INDEX: Int? = 9
    val HAZE_INDEX: Int? = 10
    val TAG = "AdjustmentFragment"
    var selectedIndex: Int? = 1
    val BRIGHTNESS_INDEX: Int? = 1
    val CONTRAST_INDEX: Int? = 2
    val WHITE_BALANCE_INDEX: Int? = 3
    val SATURATION_INDEX: Int? = 4
    val SHADOW_INDEX: Int? = 5
    val HIGHLIGHT_INDEX: Int? = 6
    val HUE_INDEX: Int? = 7

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onCreateView(
        paramLayoutInflater: LayoutInflater,
        paramViewGroup: ViewGroup?, paramBundle: Bundle?
    ): View? {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        rootView =
            paramLayoutInflater.inflate(R.layout.fragment_adjust_layout, paramViewGroup, false)
        return rootView
    }
    override fun onActivityCreated(paramBundle: Bundle?) {
        super.onActivityCreated(paramBundle)
        adapter = AdjustmentAdapter(requireContext())
        adapter!!.listener = ScaleCallbackAdapter(this)
        requireView().findViewById<ImageView>(R.id.iv_adjust_cancel)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_adjust_confirm)!!.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_adjust)!!.adapter = adapter
        // mContext is set in onAttach, which runs before this callback.
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        requireView().findViewById<RecyclerView>(R.id.rv_adjust)!!
            .setLayoutManager(linearLayoutManager)
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar)
            .setOnProgressChangedListener(this)
        // Each time the view is set up, editing starts on brightness. The bar keeps whatever range
        // it already has until an init...SeekBar call changes it.
        selectedIndex = BRIGHTNESS_INDEX
        // When AppConfig.restoreEnabled is on, AdjustSyncTask is posted on the decor view to run
        // about 1000 ms later on the main thread. Nothing is posted if the activity or its window
        // is missing.
        if (AppConfig.restoreEnabled) {
            if (activity !== null && activity!!.window !== null && activity!!.window.decorView !== null) {
                activity!!.window.decorView
                    .postDelayed(AdjustSyncTask(this), 1000L)
            }
        }
    }
    /**
     * Every init...SeekBar method follows the same order: set max, set min, set the stored
     * progress, then call refreshConfig so the bar redraws with the new bounds. White balance,
     * saturation, shadow, highlight, brightness and contrast use -50..50, hue uses -180..180, and
     * vignette, sharpen and haze use 0..100.
     */
    fun initWhiteBalanceSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            whiteBalance
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    fun initSaturationSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            saturation
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    fun initShadowSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            shadow
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    fun initHighlightSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            highlight
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    /**
     * Hue gets a range 360 wide, and onProgressChanged passes the raw bar value straight to the
     * filter, so 90 on the bar gives hue = 90.
     */
    fun initHueSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 180.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -180.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(hue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    /**
     * Bar value 0 here is the setting that onProgressChanged turns into vignette = 1.0.
     */
    fun initVignetteSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 100.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = 0.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            vignette
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    var rootView: View? = null
    var mContext: Context? = null
    var adapter: AdjustmentAdapter? = null
    /**
     * Set in onAttach from the host context.
     */
    var listener: OnAdjustListener? = null
    /**
     * Not assigned within this class, so it must be set from outside before initFilters runs for
     * the filters to reach the player. Every use is null-safe, so while it is null no redraw
     * happens.
     */
    var glPlayerView: GlPlayerView? = null
    /**
     * Created only by initFilters. Reading any of these filters before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var glWhiteBalanceFilter: WhiteBalanceFilter
    lateinit var glVignetteFilter: VignetteFilter
    lateinit var glHazeFilter: HazeFilter
    lateinit var glShadowFilter: ShadowHighlightFilter
    lateinit var glHightLightFilter: HighlightFilter
    lateinit var glContrastFilter: ContrastFilter
    lateinit var glBrightnessFilter: BrightnessFilter
    lateinit var glHueFilter: HueFilter
    lateinit var glSaturationFilter: SaturationEffect
    /**
     * The host context must implement OnAdjustListener; if it doesn't, the cast throws
     * ClassCastException and attaching fails.
     */
    override fun onAttach(paramContext: Context) {
        super.onAttach(paramContext)
        mContext = paramContext
        listener = paramContext as OnAdjustListener
    }
    fun initSharpenSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 100.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = 0.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            sharpen
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    fun initHazeSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 100.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = 0.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            haze
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    lateinit var glSharpenFilter: SharpenFilter
    /**
     * Becomes true once the filters have been handed to glPlayerView. It stops later initFilters
     * calls from registering a second set with the player.
     */
    var filtersInitialized = false
    /**
     * Creates all ten filters with their default settings. On the first call only, it adds them to
     * glPlayerView under VideoBean.ADJUST at time 0, in the order written, then redraws one frame.
     */
    fun initFilters() {
        glWhiteBalanceFilter = WhiteBalanceFilter()
        glVignetteFilter = VignetteFilter()
        glHazeFilter = HazeFilter()
        glShadowFilter = ShadowHighlightFilter()
        glHightLightFilter = HighlightFilter()
        glSharpenFilter = SharpenFilter()
        glContrastFilter = ContrastFilter()
        glBrightnessFilter = BrightnessFilter()
        glHueFilter = HueFilter()
        glSaturationFilter = SaturationEffect()
        if (!filtersInitialized) {
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glBrightnessFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glContrastFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glWhiteBalanceFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glSaturationFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glHightLightFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glShadowFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glHueFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glSharpenFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glVignetteFilter)
            glPlayerView?.addAdjustFilter(0L, VideoBean.ADJUST, glHazeFilter)
            glPlayerView?.refreshFrame()
            filtersInitialized = true
        }
    }
    /**
     * Brightness and contrast both use -50..50. This brightness setup is also what onHiddenChanged
     * restores when the fragment is shown again.
     */
    fun initBrightnessSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            brightness
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    fun initContrastSeekBar() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).max = 50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).min = -50.0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).setProgress(
            contrast
        )
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar).refreshConfig()
    }
    override fun onClick(paramView: View) {
        when (paramView.id) {
            // Zeroes every stored value and filter, then rebuilds the bar once per adjustment. All
            // these calls retune the same bar, so the last one (white balance, -50..50 at 0) is
            // what stays visible. That matches brightness, which the literal 1 here selects as
            // BRIGHTNESS_INDEX.
            R.id.iv_adjust_cancel -> {
                // If anything in this block throws, for example a lateinit filter when initFilters
                // never ran, the catch swallows it and onCancel is not reached.
                try {
                    selectedIndex = 1
                    brightness = 0f
                    contrast = 0f
                    whiteBalance = 0f
                    saturation = 0f
                    shadow = 0f
                    highlight = 0f
                    hue = 0f
                    vignette = 0f
                    sharpen = 0f
                    haze = 0f
                    glBrightnessFilter.setIntensity(0f)
                    glContrastFilter.setIntensity(0f)
                    glWhiteBalanceFilter.setIntensity(0f)
                    glSaturationFilter.setIntensity(0f)
                    glShadowFilter.setIntensity(0f)
                    glHightLightFilter.setIntensity(0f)
                    // Hue and haze are reset through their progress fields rather than
                    // setIntensity. Hue also clears its hue value, because onProgressChanged sets
                    // both.
                    glHueFilter.progress = 0f
                    glHueFilter.hue = 0f
                    glVignetteFilter.setIntensity(0f)
                    glSharpenFilter.setIntensity(0f)
                    glHazeFilter.progress = 0f
                    initSharpenSeekBar()
                    initBrightnessSeekBar()
                    initContrastSeekBar()
                    initHazeSeekBar()
                    initHighlightSeekBar()
                    initHueSeekBar()
                    initSaturationSeekBar()
                    initShadowSeekBar()
                    initVignetteSeekBar()
                    initWhiteBalanceSeekBar()
                    glPlayerView?.refreshFrame()
                    listener!!.onCancel()
                } catch (e: Exception) {
                }
            }
            // Confirm keeps the current filter settings and stored values. Only the edited
            // adjustment goes back to brightness before the host is notified.
            R.id.iv_adjust_confirm -> {
                selectedIndex = 1
                listener!!.onConfirm()
            }
        }
    }
    /**
     * Called when the finger lifts. It saves the final value into the field of the adjustment
     * being edited, so the next init...SeekBar call for it brings the bar back to this position.
     * If selectedIndex is outside 1..10, nothing is saved.
     */
    override fun getProgressOnActionUp(
        bubbleSeekBar: BubbleSeekBar?,
        paramInt: Int, paramFloat: Float
    ) {
        val index = selectedIndex
        if (index == BRIGHTNESS_INDEX) {
            brightness = paramFloat
        } else if (index == CONTRAST_INDEX) {
            contrast = paramFloat
        } else if (index == WHITE_BALANCE_INDEX) {
            whiteBalance = paramFloat
        } else if (index == SATURATION_INDEX) {
            saturation = paramFloat
        } else if (index == SHADOW_INDEX) {
            shadow = paramFloat
        } else if (index == HIGHLIGHT_INDEX) {
            highlight = paramFloat
        } else if (index == HUE_INDEX) {
            hue = paramFloat
        } else if (index == VIGNETTE_INDEX) {
            vignette = paramFloat
        } else if (index == SHARPEN_INDEX) {
            sharpen = paramFloat
        } else if (index == HAZE_INDEX) {
            haze = paramFloat
        }
    }
    /**
     * Only changes flagged as coming from user touch affect the image. Each branch converts the
     * bar value into the filter's own scale and redraws one frame, while the stored fields are
     * left for getProgressOnActionUp to update.
     */
    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar,
        paramInt: Int, paramFloat: Float, fromUserTouch: Boolean
    ) {
        if (fromUserTouch) {
            ViewStringHelper.logDebugFloat("progressFloat = ", paramFloat, TAG)
            if (selectedIndex == BRIGHTNESS_INDEX) {
                try {
                    // Brightness, shadow and highlight pass the raw bar value to setIntensity
                    // without converting it here.
                    glBrightnessFilter.setIntensity(paramFloat)
                    glPlayerView?.refreshFrame()
                } catch (e: Exception) {
                }
            } else if (selectedIndex == CONTRAST_INDEX) {
                glContrastFilter.progress = paramFloat
                // Maps -50..50 to 0.5..1.5 around 1.0; for example, 20 gives contrast 1.2.
                glContrastFilter.contrast = paramFloat / 100.0f + 1.0f
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == WHITE_BALANCE_INDEX) {
                glWhiteBalanceFilter.progress = paramFloat
                // Maps -50..50 to -0.4..0.4; for example, 25 gives 25 / 100 * 0.8 = 0.2.
                glWhiteBalanceFilter.whiteBalance = paramFloat / 100.0f * 0.8f
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == SATURATION_INDEX) {
                glSaturationFilter.progress = paramFloat
                // Uses the same mapping as contrast; for example, -30 gives saturationValue 0.7.
                glSaturationFilter.saturationValue = paramFloat / 100.0f + 1.0f
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == SHADOW_INDEX) {
                glShadowFilter.setIntensity(paramFloat)
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == HIGHLIGHT_INDEX) {
                glHightLightFilter.setIntensity(paramFloat)
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == HUE_INDEX) {
                glHueFilter.progress = paramFloat
                glHueFilter.hue = paramFloat
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == VIGNETTE_INDEX) {
                glVignetteFilter.progress = paramFloat
                // The mapping is inverted: bar 0 gives vignette 1.0 and bar 100 gives 0.0; for
                // example, 30 gives 0.7.
                glVignetteFilter.vignette = 1.0f - paramFloat / 100.0f
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == SHARPEN_INDEX) {
                glSharpenFilter.progress = paramFloat
                // Scales 0..100 down to 0..1; for example, 40 gives sharpness 0.4.
                glSharpenFilter.sharpness = paramFloat / 100.0f
                glPlayerView?.refreshFrame()
            } else if (selectedIndex == HAZE_INDEX) {
                // Haze gets only its progress value; no derived setting is computed here.
                glHazeFilter.progress = paramFloat
                glPlayerView?.refreshFrame()
            }
        }
    }
    override fun getProgressOnFinally(
        p0: BubbleSeekBar?, p1: Int, p2: Float,
        paramBoolean: Boolean
    ) {
    }
    /**
     * Implemented by the host context, which onAttach casts to this type. onConfirm follows a
     * plain confirm tap, and onCancel follows a reset of every adjustment.
     */
    interface OnAdjustListener {
        fun onConfirm()
        fun onCancel()
    }
    /**
     * When the fragment becomes visible again, the list's first item is highlighted and the bar is
     * retuned to brightness with its stored value. selectedIndex goes back to brightness on every
     * hide or show, so brightness is always the adjustment being edited afterwards.
     */
    override fun onHiddenChanged(paramBoolean: Boolean) {
        if (!paramBoolean) {
            adapter!!.selectedPosition = 0
            initBrightnessSeekBar()
            adapter!!.notifyDataSetChanged()
        }
        selectedIndex = BRIGHTNESS_INDEX
    }
}
