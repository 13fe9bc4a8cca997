/*
 * Aspect-ratio panel with five ratio buttons (original, 1:1, 4:5, 16:9, 9:16) and two
 * background-model buttons. A ratio click resets all five icons and labels through
 * resetRatioViews, highlights the clicked one, reports it to the host activity through
 * onRatioPreviewed and stores it in ratioText and ratioValue. A DelegatingClickListener built with
 * this fragment handles the confirm button. onAttach takes the host activity as the
 * OnRatioEditListener, and clip ratios are read from the static VideoEditActivity.videoBeanList.
 * When the fragment becomes invisible, setUserVisibleHint redraws the selection from the current
 * clip's stored ratios, and views come from a per-id cache that onDestroyView empties.
 */
package app.audio.editor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.helper.ViewStringHelper
import app.common.dialog.VideoPlayerView
import app.editor.task.AppConfig
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView
import java.util.HashMap

class RatioFragment : Fragment(), View.OnClickListener {
    var rootView: View? = null
    var listener: OnRatioEditListener? = null
    /**
     * Set in onAttach. The background-model clicks dereference it with !!, so they rely on the
     * fragment being attached.
     */
    @JvmField
    var context: Context? = null
    /**
     * Last chosen ratio as width over height: 16:9 gives 16f/9f ≈ 1.778 and 4:5 gives 0.8f.
     * ratioText holds its label, and both start at 1:1.
     */
    var ratioValue = 1f
    var ratioText = "1:1"
    /**
     * 0 container ,1 background
     */
    var ratioModel = 0
    /**
     * Id-to-view cache used by findCachedView. Null results are searched again on each call
     * because a null entry reads as a miss.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns null while the fragment has no view. All callers cast with a non-null as, so they
     * only work between onCreateView and onDestroyView.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var target = viewCache!![viewId]
        if (target == null) {
            val view = view ?: return null // 如果fragment布局还没初始化也会返回空
            target = view.findViewById(viewId)
            viewCache!![viewId] = target
        }
        return target
    }

    /**
     * Implemented by the host activity. onAttach casts the context to it, so attaching to an
     * activity that lacks it throws ClassCastException.
     */
    interface OnRatioEditListener {
        //预览
        fun onRatioPreviewed(ratio: String?, value: Float)

        //点击确认
        fun onRatioChanged(ratio: String?, value: Float)

        //背景
        fun onRatioModelChanged(model: Int)
    }

    /**
     * Puts all five ratio buttons back to their unselected icon and R.color.ratio label colour.
     * Every selection path calls it first, so only one button ends up highlighted.
     */
    private fun resetRatioViews() {
        val imgOriginal = findCachedView(R.id.img_original) as ImageView
        imgOriginal.setImageResource(R.drawable.ration_original)
        val img11 = findCachedView(R.id.img_1_1) as ImageView
        img11.setImageResource(R.drawable.ration_1_1)
        val img45 = findCachedView(R.id.img_4_5) as ImageView
        img45.setImageResource(R.drawable.ration_4_5)
        val img916 = findCachedView(R.id.img_9_16) as ImageView
        img916.setImageResource(R.drawable.ration_9_16)
        val img169 = findCachedView(R.id.img_16_9) as ImageView
        img169.setImageResource(R.drawable.ration_16_9)
        val txtOriginal = findCachedView(R.id.ratio_orignal) as TextView
        txtOriginal.setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        val txt11 = findCachedView(R.id.rato_1_1) as TextView
        txt11.setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        val txt45 = findCachedView(R.id.rato_4_5) as TextView
        txt45.setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        val txt169 = findCachedView(R.id.ratio_16_9) as TextView
        txt169.setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        val txt916 = findCachedView(R.id.ratio_9_16) as TextView
        txt916.setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView has returned, so findCachedView finds the layout's views
        // here.
        val ivRatioConfirm = findCachedView(R.id.iv_ratio_confirm) as ImageView
        ivRatioConfirm.setOnClickListener(DelegatingClickListener(this))
        val orifinalBtn = findCachedView(R.id.fl_orifinal) as RelativeLayout
        // The five ratio buttons and the two model buttons all share onClick, which tells them
        // apart by view id.
        orifinalBtn.setOnClickListener(this)
        val oneBtn = findCachedView(R.id.fl_1_1) as RelativeLayout
        oneBtn.setOnClickListener(this)
        val ratio45Btn = findCachedView(R.id.fl_4_5) as RelativeLayout
        ratio45Btn.setOnClickListener(this)
        val ratio169Btn = findCachedView(R.id.fl_16_9) as RelativeLayout
        ratio169Btn.setOnClickListener(this)
        val ratio916Btn = findCachedView(R.id.fl_9_16) as RelativeLayout
        ratio916Btn.setOnClickListener(this)

        val haveItem = findCachedView(R.id.ratio_have_item) as ImageView
        haveItem.setOnClickListener(this)
        val noItem = findCachedView(R.id.ratio_no_item) as ImageView
        noItem.setOnClickListener(this)

        // 开启时延迟执行恢复任务
        if (AppConfig.restoreEnabled) {
            // The restore runnable waits 1000 ms, or 1100 ms with AppConfig.longDelay. Nothing is
            // posted if the activity or its window is null.
            var time: Long = 1000
            if (AppConfig.longDelay) time = 1100
            activity?.window?.decorView?.postDelayed(RatioRestoreRunnable(this),time)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        listener = context as OnRatioEditListener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_orifinal -> {
                // Indexing videoBeanList throws when the current index is out of range, for
                // example -1. The empty catch then leaves ratioValue and ratioText unchanged,
                // though the original button may already be highlighted.
                try {
                    resetRatioViews()
                    val original = findCachedView(R.id.img_original) as ImageView
                    original.setImageResource(R.drawable.ration_select_original)

                    val ratoOriginal = findCachedView(R.id.ratio_orignal) as TextView
                    ratoOriginal.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.select_ratio
                        )
                    )
                    Log.d("ratio","videoRatio = " + VideoEditActivity.videoBeanList[CustomPlayerControlView.currentVideoIndex].ratio)
                    // The preview uses CustomPlayerControlView.currentVideoIndex, while the stored
                    // ratioValue below uses VideoPlayerView.currentVideoIndex; both must point at the
                    // same clip for the two values to agree.
                    listener?.onRatioPreviewed("original", VideoEditActivity.videoBeanList[CustomPlayerControlView.currentVideoIndex].ratio)
                    ratioValue = VideoEditActivity.videoBeanList[VideoPlayerView.currentVideoIndex].ratio
                    // The label is "original" while the value is the clip's own ratio; a clip
                    // stored at 0.5625 gives ratioValue 0.5625.
                    ratioText = "original"
                } catch (e: Exception) {
                }
            }
            R.id.fl_1_1 -> {
                resetRatioViews()
                val itemOne = findCachedView(R.id.img_1_1) as ImageView
                itemOne.setImageResource(R.drawable.ration_select_1_1)
                val ratoOne = findCachedView(R.id.rato_1_1) as TextView
                ratoOne.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                // Square: width equals height, so the value is 1.
                listener?.onRatioPreviewed("1:1", 1f)
                ratioValue = 1f
                ratioText = "1:1"
            }

            R.id.fl_4_5 -> {
                resetRatioViews()
                val itemFour_ive = findCachedView(R.id.img_4_5) as ImageView
                itemFour_ive.setImageResource(R.drawable.ration__select_4_5)

                val ratoFour_five = findCachedView(R.id.rato_4_5) as TextView
                ratoFour_five.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.select_ratio
                    )
                )
                // 4:5 is 4 divided by 5, which is 0.8.
                listener?.onRatioPreviewed("4:5", 0.8f)
                ratioValue = 0.8f
                ratioText = "4:5"

            }

            R.id.fl_16_9 -> {
                resetRatioViews()
                val itemSixteen = findCachedView(R.id.img_16_9) as ImageView
                itemSixteen.setImageResource(R.drawable.ration_select_16_9)

                val txt169 = findCachedView(R.id.ratio_16_9) as TextView
                txt169.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.select_ratio
                    )
                )
                // 16 divided by 9, about 1.778.
                listener?.onRatioPreviewed("16:9", 16f / 9f)
                ratioValue = 16f / 9f
                ratioText = "16:9"
            }
            R.id.fl_9_16 -> {
                resetRatioViews()
                val item916 = findCachedView(R.id.img_9_16) as ImageView
                item916.setImageResource(R.drawable.ration_select_9_16)

                val txt916 = findCachedView(R.id.ratio_9_16) as TextView
                txt916.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.select_ratio
                    )
                )
                // 9 divided by 16, exactly 0.5625.
                listener?.onRatioPreviewed("9:16", 9f / 16f)
                ratioValue = 9f / 16f
                ratioText = "9:16"
            }

            //背景
            R.id.ratio_have_item -> {
                // This button saves "0" and sets ratioModel to 0, but passes 1 to
                // onRatioModelChanged. The other model button mirrors it with "1", 1 and 0, so the
                // listener always receives the opposite of ratioModel.
                ViewStringHelper.savePreference(context!!, "edit_click_ratio_model", "0")
                val imgModelHave = findCachedView(R.id.ratio_have_item) as ImageView
                // Each model button swaps both icons, so exactly one of the pair shows a select
                // drawable.
                imgModelHave.setImageResource(R.drawable.ratio_no_item_select)
                val imgModelNo = findCachedView(R.id.ratio_no_item) as ImageView
                imgModelNo.setImageResource(R.drawable.ratio_have_item_noselect)
                listener?.onRatioModelChanged(1)
                ratioModel = 0
            }
            R.id.ratio_no_item -> {
                ViewStringHelper.savePreference(context!!, "edit_click_ratio_model", "1")
                val imgModelHave = findCachedView(R.id.ratio_have_item) as ImageView
                imgModelHave.setImageResource(R.drawable.ratio_no_item_noselect)
                val imgModelNo = findCachedView(R.id.ratio_no_item) as ImageView
                imgModelNo.setImageResource(R.drawable.ratio_have_item_select)
                listener?.onRatioModelChanged(0)
                ratioModel = 1
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val heightPixels = resources.displayMetrics.heightPixels
        val widthPixels = resources.displayMetrics.widthPixels
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_ratio_layout, container, false)



        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so clearing forces fresh lookups
        // when the view is recreated.
        viewCache?.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        // A resync happens only on the switch to invisible while a view exists; becoming visible
        // changes nothing here.
        if(!isVisibleToUser && view != null)
        {
            // The resync reads the clip at CustomPlayerControlView.currentVideoIndex, the same
            // index the original-ratio preview uses.
            val currentVideoIndex = CustomPlayerControlView.currentVideoIndex

            //当currentVideoIndex为-1 时报错，
            if(currentVideoIndex>=0 && currentVideoIndex<VideoEditActivity.videoBeanList.size){
                val currentRatio = VideoEditActivity.videoBeanList[currentVideoIndex].ratio
                val originalRatio = VideoEditActivity.videoBeanList[currentVideoIndex].originalRatio

                // Everything is reset first, so if no branch below matches, no ratio button stays
                // highlighted.
                resetRatioViews()

                // Original is highlighted only for a single clip whose ratio was never changed.
                // With two or more clips the else branch runs even when the ratios match. This
                // branch leaves ratioText as it was.
                if(originalRatio == currentRatio && VideoEditActivity.videoBeanList.size==1)
                {
                    //原比例相同时
                    resetRatioViews()
                    ratioValue=originalRatio
                    var ratoOriginal: TextView = findCachedView(R.id.ratio_orignal) as TextView
                    ratoOriginal.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.select_ratio
                        )
                    )

                    var imgOriginal = findCachedView(R.id.img_original) as ImageView
                    imgOriginal.setImageResource(R.drawable.ration_select_original)

                }else{
                    //比例不同时
                    if(originalRatio== 1f)
                    {
                        resetRatioViews()
                        var ratio11: TextView = findCachedView(R.id.rato_1_1) as TextView
                        ratio11.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                        var img11: ImageView = findCachedView(R.id.img_1_1) as ImageView
                        img11.setImageResource(R.drawable.ration_select_1_1)
                        ratioValue=1f
                        ratioText = "1:1"
                    } else if(originalRatio==0.8f)
                    {
                        resetRatioViews()
                        var ratio45: TextView = findCachedView(R.id.rato_4_5) as TextView
                        ratio45.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                        var img45: ImageView = findCachedView(R.id.img_4_5) as ImageView
                        img45.setImageResource(R.drawable.ration__select_4_5)
                        ratioValue=0.8f
                        ratioText ="4:5"
                    }else if(originalRatio==16f/9f)
                    {
                        resetRatioViews()
                        var ratio169: TextView = findCachedView(R.id.ratio_16_9) as TextView
                        ratio169.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))

                        var img169: ImageView = findCachedView(R.id.img_16_9) as ImageView
                        img169.setImageResource(R.drawable.ration_select_16_9)

                        ratioValue=16f/9f
                        ratioText = "16:9"
                    }else if(originalRatio==9f/16f)
                    {
                        resetRatioViews()
                        var ratio916: TextView = findCachedView(R.id.ratio_9_16) as TextView
                        ratio916.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))

                        var img916: ImageView = findCachedView(R.id.img_9_16) as ImageView
                        img916.setImageResource(R.drawable.ration_select_9_16)

                        ratioValue=9f/16f
                        ratioText = "9:16"
                    }
                }

                // Model icons are redrawn from ratioModel alone; values other than 0 or 1 leave
                // them as they were.
                if (ratioModel == 0) {
                    val imgModelHave: ImageView = findCachedView(R.id.ratio_have_item) as ImageView
                    imgModelHave.setImageResource(R.drawable.ratio_no_item_select)
                    val imgModelNo: ImageView = findCachedView(R.id.ratio_no_item) as ImageView
                    imgModelNo.setImageResource(R.drawable.ratio_have_item_noselect)
                } else if (ratioModel == 1) {
                    val imgModelHave: ImageView = findCachedView(R.id.ratio_have_item) as ImageView
                    imgModelHave.setImageResource(R.drawable.ratio_no_item_noselect)
                    val imgModelNo: ImageView = findCachedView(R.id.ratio_no_item) as ImageView
                    imgModelNo.setImageResource(R.drawable.ratio_have_item_select)
                }
            }
        }
    }
}
