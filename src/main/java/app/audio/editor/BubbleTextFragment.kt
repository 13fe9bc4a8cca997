/*
 * Shows a five-column grid of bubble text stickers through StickerAdapter2 and handles the confirm
 * button, whose action depends on targetMode. onAttach stores the host as the selection listener,
 * onActivityCreated builds the grid, adapter and click handler, and setTargetMode later shows or
 * hides the grid. When the page is hidden the adapter is refreshed, and when it is shown the mode
 * resets to PICK_STICKER. onDestroy recycles the bitmaps held by the adapter's last holder. The
 * host must implement OnBubbleTextClipSelectionChangeListener and be VideoEditActivity.
 */
package app.audio.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.StickerAdapter2
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity

class BubbleTextFragment : Fragment() {
    private lateinit var mView: View
    @JvmField var TAG = BubbleTextFragment::class.java.name
    lateinit var mBubbleTextAdapter: StickerAdapter2
    private var targetMode = "PICK_STICKER"
    @JvmField var context: Context? = null
    lateinit var gridLayoutManager: GridLayoutManager
    @JvmField var currentPosition: Int = 0
    lateinit var secondaryLayoutManager : LinearLayoutManager
    lateinit var horizontalLayoutManager : LinearLayoutManager
    lateinit var listener: BubbleTextFragment.OnBubbleTextClipSelectionChangeListener
    /**
     * Filled by BitmapHandler, which inserts at a given index rather than appending.
     */
    var bitmaps: MutableList<Bitmap> = ArrayList()
    private val mHandler = BitmapHandler(this)

     /**
      * arg1 must lie between 0 and bitmaps.size, because add(index, element) shifts later items
      * and throws outside that range.
      */
     class BitmapHandler(private val bubbleTextFragment: BubbleTextFragment) : Handler() {
         override fun handleMessage(msg: Message) {
            bubbleTextFragment.bitmaps!!.add(msg.arg1, msg.obj as Bitmap)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // Throws ClassCastException when the host lacks the listener interface.
        this.listener = context as OnBubbleTextClipSelectionChangeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_bubbletext_layout, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        horizontalLayoutManager = LinearLayoutManager(context)
        secondaryLayoutManager = LinearLayoutManager(context)
        // Five columns; the lookup below gives position 0 all five spans, so it fills a row alone
        // and positions 1 to 5 form the next row.
        gridLayoutManager = GridLayoutManager(context!!.applicationContext, 5)
        (gridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (position) {
                    0 -> 5
                    else -> {
                        1
                    }
                }
        }
        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
        mBubbleTextAdapter = StickerAdapter2(context!!.applicationContext)
        // The adapter callbacks are wired before the adapter is attached to the RecyclerView.
        mBubbleTextAdapter.callback = DelegatingPlayerListener(this)
        mBubbleTextAdapter.labelCallback = ForwardingCallback(this)
        mView.findViewById<RecyclerView>(R.id.rv_bubbletext)!!.adapter = mBubbleTextAdapter
        mView.findViewById<RecyclerView>(R.id.rv_bubbletext)!!.layoutManager = gridLayoutManager
        context!!.applicationContext
        // The host has to be the video editor; the cast fails otherwise
        val videoEditActivity = context as VideoEditActivity
        RecyclerView.RecycledViewPool()
        ArrayList<Any>()
        secondaryLayoutManager.orientation = RecyclerView.HORIZONTAL

        mView.findViewById<ImageView>(R.id.iv_bubbletext_confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Pick mode closes the panel: progress bar toggled, host told the bubble is no
                // longer in use, edit icon tinted white, cancel hidden, delete shown, double track
                // toggled.
                if (targetMode == "PICK_STICKER") {
                    (activity as VideoEditActivity).stickerEditFragment.switchProgressBarViewVisibility()
                    (listener).onBubbleTextClipSelectionChanged(false)
                    (activity as VideoEditActivity).stickerEditFragment.btnEdit!!.setColorFilter(ContextCompat.getColor(activity!!.applicationContext, (R.color.white)), PorterDuff.Mode.SRC_IN)
                    (activity as VideoEditActivity).stickerEditFragment.btnCancel!!.setVisibility(View.GONE)
                    (activity as VideoEditActivity).stickerEditFragment.btnDelete!!.setVisibility(View.VISIBLE)
                    (activity as VideoEditActivity).switchRecycleViewDoubleTrackVisibility()
                } else if (targetMode == "TRIM_STICKER") {
                    (activity as VideoEditActivity).selectTabFragment(1)
                    // Trim mode keeps the panel and returns the editor to tab 1 with the
                    // double-track layout visible.
                    val mVideoEditActivity = activity as VideoEditActivity
                    mVideoEditActivity.recyclerViewDoubleTrackLayout.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * mBubbleTextAdapter is lateinit, so this needs onActivityCreated to have run. Each non-null
     * bitmap of the last holder is recycled and its slot set to null, so no later pass recycles it
     * twice.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (mBubbleTextAdapter.lastStickerHolder != null) {

            for (i in 0 until mBubbleTextAdapter.lastStickerHolder.bitmaps.size) {
                if (mBubbleTextAdapter.lastStickerHolder.bitmaps.get(i) != null) {
                    mBubbleTextAdapter.lastStickerHolder.bitmaps.get(i).recycle()
                    mBubbleTextAdapter.lastStickerHolder.bitmaps.set(i, null)
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The hint can arrive before onActivityCreated, hence the isInitialized checks. Hiding the
     * page refreshes the adapter; showing it resets the mode to PICK_STICKER.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Log.d(TAG, "hidden = " + isVisibleToUser)
        if (!isVisibleToUser) {
            if (::mBubbleTextAdapter.isInitialized) mBubbleTextAdapter.notifyDataSetChanged()
        } else {
            setTargetMode("PICK_STICKER")
        }
        if (!isVisibleToUser && ::mBubbleTextAdapter.isInitialized) mBubbleTextAdapter.notifyDataSetChanged()
    }

    interface OnBubbleTextClipSelectionChangeListener {
        fun onBubbleTextClipSelectionChanged(beingUsed: Boolean)
    }

     /**
      * view is null before onCreateView and after onDestroyView, and then only the field changes.
      * PICK_STICKER shows the grid; TRIM_STICKER hides it and sets the confirm icon, which
      * PICK_STICKER does not restore. Other strings change nothing.
      */
     fun setTargetMode(targetMode: String) {
        if (targetMode == "PICK_STICKER") {
            this.targetMode = "PICK_STICKER"
            if (view?.findViewById<RecyclerView>(R.id.rv_bubbletext) != null) {
                view!!.findViewById<RecyclerView>(R.id.rv_bubbletext)!!.visibility = View.VISIBLE
            }
        } else if (targetMode == "TRIM_STICKER") {
            this.targetMode = "TRIM_STICKER"
            if (view?.findViewById<RecyclerView>(R.id.rv_bubbletext) != null) {
                view!!.findViewById<RecyclerView>(R.id.rv_bubbletext)!!.visibility = View.GONE
            }
            if (view?.findViewById<ImageView>(R.id.iv_bubbletext_confirm) != null) {
                view!!.findViewById<ImageView>(R.id.iv_bubbletext_confirm)!!.setImageResource(R.drawable.confirm)
            }

        }
        this.targetMode = this.targetMode
    }
}
