/*
 * Presents StyleSpec transition options in a five-column grid and keeps the grid's highlighted
 * entry in step with the current clip's transition. The host context, set in onAttach, must
 * implement OnTransitionFilterEditListener. The arguments read in onCreate supply the title and
 * options before onViewCreated builds the adapter over them. Whenever the fragment is shown again,
 * onHiddenChanged copies editInfo.transition into the adapter and redraws it.
 */
package app.audio.editor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.common.dialog.StyleSpec
import app.editor.adapter.TransitionAdapter2
import app.model.VideoBean
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView
import kotlinx.android.synthetic.main.fragment_transition_layout.*

class TransitionFragment : Fragment() {
    lateinit var hostContext: Context
    var title: String?=  null
    @JvmField
    var onOptionSelected: ((index: Int, filter: StyleSpec)->Unit)? =null
    @JvmField
    var onOptionConfirmed: ((index: Int, filter: StyleSpec)->Unit)? =null
    @JvmField
    var listener: OnTransitionFilterEditListener?=null
    var options: List<StyleSpec> = ArrayList()
    @JvmField
    var selectionIndex: Int =0
    lateinit var layoutManager: GridLayoutManager
    private val tag: String = TransitionFragment::class.java.name
    lateinit var adapter: TransitionAdapter2
    @JvmField
    var playerControlView: CustomPlayerControlView?=null
    lateinit var editInfo: VideoBean

    override fun onViewCreated(view: View, inState: Bundle?){

        tv_operate_title.text = title
        // hostContext is assigned in onAttach, which the framework runs before onViewCreated, so
        // it is ready here; the grid shows five options per row.
        layoutManager  = GridLayoutManager(hostContext, 5)
        transition_rv.layoutManager = layoutManager
        adapter = TransitionAdapter2(hostContext.applicationContext, options)
        transition_rv.adapter = adapter
        adapter.editor = this

        iv_cancel.setOnClickListener(PreviewTransitionClickListener(this)  )
        iv_transition_confirm.setOnClickListener(ClearPreviewClickListener(this))
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        hostContext = activity
        // This throws ClassCastException when the host does not implement
        // OnTransitionFilterEditListener, so every hosting activity must implement it.
        listener  = activity as OnTransitionFilterEditListener
    }

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        val args = arguments
        if(args != null) {
            args.getInt("type")
            args.getInt("selection")
            title = args.getString("title")
            // Without arguments, title stays null and options stays the empty list, which gives an
            // empty grid.
            options = args.getSerializable("options") as List<StyleSpec>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels

        return inflater.inflate(R.layout.fragment_transition_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(tag, "TransitionFragment hidden ${hidden}")
        // adapter and editInfo are lateinit; if either is still unassigned, the access throws and
        // the empty catch leaves the grid unchanged.
        try {
            if (adapter != null) {
                if (!hidden) {
                    adapter.selectedName = editInfo.transition
                    adapter.notifyDataSetChanged()
                }
            }
        }
        catch (e: Exception){
        }
    }

    interface OnTransitionFilterEditListener {
        fun onTransitionCancel()
        fun onTransitionConfirm()
    }
}
