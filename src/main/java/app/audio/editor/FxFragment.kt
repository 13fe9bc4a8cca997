/*
 * Shows the effects panel: a horizontal thumbnail strip with a color indicator bar for applied
 * effects, and a row of effect buttons. The host activity must implement FxListener, because
 * onAttach casts the context to it. onActivityCreated builds the bar, adapter, spacing, screen
 * width and buttons, and initThumbs relies on the adapter and width being set up first.
 * ThumbnailGenerator posts each frame to FxThumbHandler, which appends it to the adapter.
 * Thumbnails are rebuilt whenever the panel is shown again, and when AppConfig.restoreEnabled is
 * set, saved filters are restored one second after the first build.
 */
package app.audio.editor

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.dialog.StyleSpec
import app.common.dialog.ThumbnailItemDecoration
import app.editor.adapter.EffectAdapter
import app.editor.task.AppConfig
import app.editor.task.ThumbnailGenerator
import app.music.model.toast.ToastUtils
import app.model.VideoBean
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar
import java.io.File
import app.util.common.dp

class FxFragment : Fragment(), FxColorIndicatorBar.TrimRangeListener {
    private lateinit var rootView: View
    var logTag: String = FxFragment::class.java.name

    /**
     * Holds a reference to this fragment so that generated thumbnails reach this fragment's
     * adapter.
     */
    private val thumbHandler = FxThumbHandler(this)

    @JvmField
    var indicatorBar: FxColorIndicatorBar? = null
    var thumbTask: ThumbnailGenerator? = null
    @JvmField
    var adapter: EffectAdapter? = null
    var itemDecoration: ThumbnailItemDecoration? = null

    @JvmField
    var listener: FxListener? = null

    /**
     * Callbacks into the host: a selected position, confirm, cancel, and raw touches on an effect
     * button together with its index.
     */
    interface FxListener {
        fun onFxSelected(fxPos: Int)
        fun onFxConfirm()
        fun onFxTouch(v: View, fxPos: Int, event: MotionEvent)
        fun onFxCancel()
    }

    /**
     * Handle drags are ignored; this panel only forwards the playhead position.
     */
    override fun onLeftHandleMove(progress: Int) {
    }

    override fun onRightHandleMove(progress: Int) {
    }

    override fun onProgressChanged(progress: Int) {
        // The bar's progress is passed on as the selected position.
        listener?.onFxSelected(progress)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement FxListener.
        listener = context as FxListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept in rootView because onActivityCreated looks its views up there.
        rootView = inflater.inflate(R.layout.fragment_fx_layout, container, false)
        return rootView
    }

    /**
     * Needs the adapter from onActivityCreated, since the non-null assertion below throws
     * otherwise. It clears the old thumbnails first, so repeated calls do not stack them, and sets
     * the trim range to the whole video.
     */
    fun initThumbs() {
        Log.d(logTag, "initThumbs:")
        adapter!!.effects.clear()
        indicatorBar?.setDuration(VideoBean.totalDuration)
        indicatorBar?.setTrimStartTime(0)
        indicatorBar?.setTrimEndTime(VideoBean.totalDuration)
        Environment.getExternalStorageDirectory().absolutePath +
                File.separator
        // The thumbnail width is the strip width divided by 16; for example, a 1080 px screen at
        // 3x density gives (1080 - 60) / 16 = 63.75, which becomes 63 px.
        thumbTask = ThumbnailGenerator(requireContext(), 50, 50, thumbHandler, VideoEditActivity.videoBeanList, "", 0, 16, ((screenWidth - dp(20)) / 16f).toInt())

        try {
            // A failure to start shows a toast instead of crashing the panel.
            thumbTask!!.start()
        } catch (ex: Exception) {
            ToastUtils.makeText(requireContext(), "Url is invalid", Toast.LENGTH_SHORT)
        }
    }

    fun refreshIndicator(refreshTime: Long) {
        indicatorBar?.clearPressingFx()
    }

    /**
     * Starts an effect mark on the bar at startTime, labeled with fxName.
     */
    fun beginFxIndicator(startTime: Long, fxName: String) {
        indicatorBar?.beginFx(startTime, fxName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Bitmaps are released only when the fragment is destroyed, not when its view is
        // destroyed.
        adapter?.releaseBitmaps()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        indicatorBar = rootView.findViewById(R.id.rv_indicator)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        indicatorBar?.setLayoutManager(LinearLayoutManager(requireContext(), 0, false))
        adapter = EffectAdapter(requireContext(), 0)
        indicatorBar?.setAdapter(adapter)

        itemDecoration = ThumbnailItemDecoration()
        // Together with the right spacing this is the dp(20) subtracted from the screen width at
        // each size calculation.
        itemDecoration!!.leftSpacing = dp(10)
        itemDecoration!!.rightSpacing = dp(10)

        indicatorBar?.addItemDecoration(itemDecoration!!)

        // Stored in the companion so that initThumbs can size thumbnails later.
        screenWidth = requireContext().resources.displayMetrics.widthPixels
        val thumbnailsWidth = screenWidth - dp(20)

        indicatorBar?.initViews()
        indicatorBar?.setRangeWidth(thumbnailsWidth)
        indicatorBar?.setVideoTrimRangeBarListener(this)

        // The list order sets each effect's index; index 0, "None", is the first button.
        val controllerList = listOf(*arrayOf(
            StyleSpec(R.drawable.ic_beauty_no, "None"),
            StyleSpec(R.drawable.fx_lego, "Lego"),
            StyleSpec(R.drawable.fx_money, "Money"),
            StyleSpec(R.drawable.fx_mosaic, "Mosaic"),
            StyleSpec(R.drawable.fx_pixel, "Pixel"),
            StyleSpec(R.drawable.fx_snowy, "Snowy"),
            StyleSpec(R.drawable.fx_snowy2, "Snowy2"),
            StyleSpec(R.drawable.fx_solarize, "Solarize"),
            StyleSpec(R.drawable.fx_circles, "Circles"),
            StyleSpec(R.drawable.fx_badtv1, "BadTv1"),
            StyleSpec(R.drawable.fx_badtv2, "BadTv2"),
            StyleSpec(R.drawable.fx_badtv3, "BadTv3"),
            StyleSpec(R.drawable.fx_hotline, "HotLine"),
            StyleSpec(R.drawable.fx_plaza, "Plaza"),
            StyleSpec(R.drawable.fx_colorize, "Colorize"),
            StyleSpec(R.drawable.fx_spectrum, "Spectrum"),
            StyleSpec(R.drawable.fx_sobel, "Sobel"),
            StyleSpec(R.drawable.fx_ascii, "Ascii"),
            StyleSpec(R.drawable.fx_interference, "Interference"),
            StyleSpec(R.drawable.fx_soulout, "Soul out"),
            StyleSpec(R.drawable.fx_lllusion, "Illusion"),
            StyleSpec(R.drawable.fx_lightning, "Lightning"),
            StyleSpec(R.drawable.fx_glitch, "Glitch"),
            StyleSpec(R.drawable.fx_zoom, "Zoom"),
            StyleSpec(R.drawable.fx_shake, "Shake"),
            StyleSpec(R.drawable.fx_quarter, "Quarter"),
            StyleSpec(R.drawable.fx_cga, "CGA"),
            StyleSpec(R.drawable.fx_sphere, "Sphere"),
            StyleSpec(R.drawable.fx_bulge, "Bulge")
        ))

        // The index is written into each StyleSpec's level and handed to the touch listener, so it
        // identifies the effect on touch.
        for ((i, op) in controllerList.withIndex()) {
            val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.item_record_beauty, null)
            val iv_beauty_image = contentView.findViewById<ImageView>(R.id.iv_beauty_image)!!
            iv_beauty_image.setImageResource(op.styleId)
            val iv_beauty_image_big = contentView.findViewById<ImageView>(R.id.iv_beauty_image_big)!!
            iv_beauty_image_big.setImageResource(op.styleId)
            val tv_beauty_text = contentView.findViewById<TextView>(R.id.tv_beauty_text)!!
            tv_beauty_text.text = op.label
            // The tag carries the StyleSpec, so the view alone identifies its effect.
            contentView.tag = op
            op.level = i
            val ll_container = requireView().findViewById<LinearLayout>(R.id.ll_container)!!
            ll_container.addView(contentView)
            contentView.setOnTouchListener(BeautyTouchListener(i, contentView, this))
        }

        //底部编辑栏-取消按钮
        requireView().findViewById<View>(R.id.iv_fx_cancel)!!.setOnClickListener(PanelClickListener(this))
        //底部编辑栏-完成按钮
        requireView().findViewById<View>(R.id.iv_fx_confirm)!!.setOnClickListener(EffectClickListener(this))


        if (AppConfig.restoreEnabled) {
            initThumbs()

            // Posted on the window's decor view 1000 ms after thumbnail generation starts; nothing
            // is posted if the fragment has no activity.
            activity?.window?.decorView?.postDelayed(FxFilterRestoreTask(this), 1000)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Thumbnails are regenerated only when the panel becomes visible.
        if (!hidden) {
            initThumbs()
        }
    }

    companion object {
        /** The screen width in px, which sizes the thumbnail strip. */
        var screenWidth = 0
    }
}
