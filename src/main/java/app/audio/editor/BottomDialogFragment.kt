/*
 * Bottom panel that lists style options and marks the chosen one. onCreate reads the title, the
 * selection index and a serializable StyleSpec list from the arguments. onViewCreated then
 * inflates one row per option into ll_container, tags each row with its StyleSpec and shows the
 * circle marker on the row whose index equals selection. Row, cancel and confirm clicks go to
 * listener objects built with this fragment, and views are found through a per-id cache that
 * onDestroyView empties. When AppConfig.restoreEnabled is set, a BeautyCircleUpdater is posted
 * once the activity exists.
 */
package app.audio.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.dialog.StyleSpec
import app.editor.task.AppConfig
import com.pribelio.xvideostudio.vitavideoeditor.R
import java.util.ArrayList
import java.util.HashMap

class BottomDialogFragment : Fragment() {

    @JvmField
    var listener: BottomDialogListener? = null
    var title: String? = null
    /**
     * Index of the option drawn with the circle marker; an index outside the list marks no row.
     */
    @JvmField
    var selection: Int = 0
    var options: List<StyleSpec> = ArrayList()
    @JvmField
    var onOptionSelected: ((Int, StyleSpec) -> Unit)? = null
    /**
     * Id-to-view cache for findCachedView. A null result is stored too, but it is looked up again
     * on the next call because a null entry reads as a miss.
     */
    var viewCache: HashMap<Int, View?>? = null
    val itemClickListener = OptionClickListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvTitle = findCachedView(R.id.tv_operate_title) as TextView
        tvTitle.text = title
        options.forEachIndexed { index, styleSpec ->
            val optionView = LayoutInflater.from(requireContext()).inflate(R.layout.item_record_beauty, null)
            val ivImage = optionView.findViewById<ImageView>(R.id.iv_beauty_image)!!
            ivImage.setImageResource(styleSpec.styleId)
            val tvText = optionView.findViewById<TextView>(R.id.tv_beauty_text)!!
            tvText.text = styleSpec.label
            // The tag puts the option on its row, and level is overwritten with the list position,
            // so after this loop each StyleSpec's level equals its index.
            optionView.tag = styleSpec
            styleSpec.level = index
            (findCachedView(R.id.ll_container) as LinearLayout).addView(optionView)
            if (index == selection) {
                optionView.findViewById<ImageView>(R.id.iv_beauty_circle)!!.visibility = View.VISIBLE
            }
            optionView.setOnClickListener(itemClickListener)

        }
        val cancel = findCachedView(R.id.iv_cancel) as ImageView
        cancel.setOnClickListener(NoneEffectClickListener(this))
        val filterConfirm = findCachedView(R.id.iv_filter_confirm) as ImageView
        filterConfirm.setOnClickListener(EffectPanelClickListener(this))
    }

    /**
     * Returns null until the fragment has a view. Callers cast the result with a non-null as, so
     * calling them before onCreateView returns would throw.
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 开启时延迟执行更新任务
        if (AppConfig.restoreEnabled) {
            // The wait is 1000 ms, or 1100 ms when AppConfig.longDelay is set. Nothing is posted
            // if the activity or its window is null.
            var time: Long = 1000
            if (AppConfig.longDelay) time = 1100
            activity?.window?.decorView?.postDelayed(BeautyCircleUpdater(this),time)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getInt("type")
            selection = it.getInt("selection")
            title = it.getString("title")
            // The arguments must hold options as a serializable List of StyleSpec; the unchecked
            // cast fails if the key is missing.
            options = it.getSerializable("options") as List<StyleSpec>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val heightPixels = resources.displayMetrics.heightPixels
        val widthPixels = resources.displayMetrics.widthPixels

        return inflater.inflate(R.layout.fragment_filter_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so clearing makes a recreated view
        // get looked up afresh.
        viewCache?.clear()
    }

    //回调函数
    interface BottomDialogListener {

    }

}
