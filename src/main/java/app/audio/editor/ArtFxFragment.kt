/*
 * Builds the art-effect panel: a horizontal FxColorIndicatorBar that shows video thumbnails, a row
 * of seven style tiles, and cancel and confirm buttons. The host activity must implement
 * OnTouchListener, because onAttach casts it, and onAttach must run before onActivityCreated,
 * which uses the stored context. initThumbs clears the adapter, resets the bar to the full video
 * duration and starts a ThumbnailGenerator with ArtFxHandler, which adds each arriving
 * VideoEditInfo to the adapter. Thumbnails are rebuilt whenever the fragment is shown again.
 * Progress reported by the bar is passed to the host as an effect position.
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
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.VideoBean
import app.common.dialog.StyleSpec
import app.common.dialog.ThumbnailItemDecoration
import app.editor.adapter.EffectAdapter
import app.editor.task.AppConfig
import app.editor.task.ThumbnailGenerator
import app.music.model.toast.ToastUtils
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar
import java.io.File
import app.util.common.dp

/**
 * Registers itself with the indicator bar as its TrimRangeListener, so progress and handle moves
 * are reported back here.
 */
class ArtFxFragment : Fragment(), FxColorIndicatorBar.TrimRangeListener {
    private lateinit var itemDecoration: ThumbnailItemDecoration
    @JvmField
    var adapter: EffectAdapter? = null
    lateinit var rootView: View
    /**
     * Set in onAttach; used to inflate tiles and to build the adapter and the thumbnail generator.
     */
    private var context: Context? = null
    @JvmField
    var listener: OnTouchListener? = null
    @JvmField
    val tag = ArtFxFragment::class.java.name
    @JvmField
    var indicatorBar: FxColorIndicatorBar?=null
    private var thumbTask: ThumbnailGenerator?=null
    /**
     * Handler() binds to the Looper of the thread that constructs this fragment, so thumbnail
     * messages are handled on that thread.
     */
    private val handler = ArtFxHandler(this)

    interface OnTouchListener {
        fun onTouchEvent(view: View, action: Int, event: MotionEvent)
        fun onCancel()
        fun onConfirm()
        fun onEffectSelected(effectPosition: Int)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // Throws ClassCastException if the host does not implement OnTouchListener.
        listener = context as OnTouchListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_art_layout, container, false)
        return rootView
    }

    /**
     * Runs after onCreateView, so rootView is already set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        indicatorBar = rootView.findViewById(R.id.rv_indicator)
        indicatorBar?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        adapter = EffectAdapter(context, 0)
        indicatorBar?.setAdapter(adapter)

        val thumbnailItemDecoration = ThumbnailItemDecoration()
        itemDecoration = thumbnailItemDecoration
        thumbnailItemDecoration.leftSpacing = dp(10)
        thumbnailItemDecoration.rightSpacing = dp(10)
        indicatorBar?.addItemDecoration(thumbnailItemDecoration)

        // The strip width is the screen width minus the 10dp left and right decoration spacing,
        // for example 1080px minus 60px at density 3, which gives 1020px.
        screenWidth = resources.displayMetrics.widthPixels
        val itemWidth = screenWidth.minus(dp(20))
        indicatorBar?.initViews()
        indicatorBar?.setRangeWidth(itemWidth)
        indicatorBar?.setVideoTrimRangeBarListener(this)

        // The array order sets each tile's index, so "None" is index 0.
        val styleItems = arrayOf(
                StyleSpec(R.drawable.ic_beauty_no, "None"),
                StyleSpec(R.drawable.ic_psychedlic, "Psychedlic"),
                StyleSpec(R.drawable.sketch, "Sketch"),
                StyleSpec(R.drawable.ic_cartoon, "Cartoon"),
                StyleSpec(R.drawable.kuwahara, "Kuwahara"),
                StyleSpec(R.drawable.emboss, "Emboss"),
                StyleSpec(R.drawable.colorblind, "Colorblind"))

        // Each tile's index is stored as the spec's level and given to its touch listener, so both
        // agree.
        var position = 0
        styleItems.asList().forEach {
            // The view is inflated with no parent, so the layout_ attributes on the item's root
            // are not applied.
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_record_beauty, null)
            inflate.findViewById<ImageView>(R.id.iv_beauty_image)!!.setImageResource(it.styleId)
            inflate.findViewById<ImageView>(R.id.iv_beauty_image_big)!!.setImageResource(it.styleId)
            inflate.findViewById<android.widget.TextView>(R.id.tv_beauty_text)!!.text = it.label
            // The spec is stored as the view tag so touch handling can get it back from the view.
            inflate.tag = it
            it.level = position
            requireView().findViewById<LinearLayout>(R.id.ll_container)!!
                    .addView(inflate)
            inflate.setOnTouchListener(BeautyItemTouchListener(position, inflate, this))
            position++
        }


        requireView().findViewById<ImageView>(R.id.iv_art_cancel)!!.

                setOnClickListener(FxBarClickListener(this))

        requireView().findViewById<ImageView>(R.id.iv_art_confirm)!!.

                setOnClickListener(FxBarSecondClickListener(this))
        // When restore is enabled, thumbnails are built now and RestoreArtFilterTask runs on the
        // decor view about one second later.
        if (AppConfig.restoreEnabled)
        {
            initThumbs()

            activity?.window?.decorView?.postDelayed(RestoreArtFilterTask(this), 1000L)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        adapter!!.releaseBitmaps()
    }

    /**
     * Only showing the fragment rebuilds thumbnails; hiding it does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            initThumbs()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initThumbs() {
        Log.d(tag, "initThumbs:")

        // Old effects are cleared first, so the new thumbnails do not stack on top of the previous
        // set.
        adapter!!.effects
                .clear()
        indicatorBar?.setDuration(VideoBean.totalDuration)
        indicatorBar?.setTrimStartTime(0)
        indicatorBar?.setTrimEndTime(VideoBean.totalDuration)
        Environment.getExternalStorageDirectory().absolutePath.plus(File.separator)

        // The strip is split into 16 thumbnails, matching the 16 passed to the generator; with a
        // 1020px strip, 1020 / 16 = 63.75, which truncates to 63px.
        val nailWidth = ((screenWidth - dp(20)) / 16f).toInt()
        // Start async thumbnail generator task
        thumbTask = ThumbnailGenerator(context, 50, 50, handler, VideoEditActivity.videoBeanList, "", 0, 16, nailWidth)
        // If start throws, the user sees a toast and the strip stays empty.
        try {
            thumbTask?.start()
        } catch (e: Exception) {
            ToastUtils.makeText(context, "Url is invalid", Toast.LENGTH_SHORT)
        }
    }

    override fun onProgressChanged(seconds: Int) {
        // The bar's progress value is passed unchanged as the selected effect position.
        listener?.onEffectSelected(seconds)
    }

    override fun onLeftHandleMove(value: Int) {
    }

    override fun onRightHandleMove(value: Int) {
    }

    /**
     * startTime is not used; any pressed effect on the bar is cleared.
     */
    fun pauseIndicator(startTime: Long) {
        indicatorBar?.clearPressingFx()
    }

    fun updateIndicator(startTime: Long, value: String?) {
        // Starts drawing effect value on the bar from startTime.
        indicatorBar?.beginFx(startTime, value)
    }

    /**
     * screenWidth is shared by all instances: onActivityCreated writes it and initThumbs reads it.
     */
    companion object {
        /** The screen width in px, which sizes the thumbnail strip. */
        var screenWidth = 0
    }

}
