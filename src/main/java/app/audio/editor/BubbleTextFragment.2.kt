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

/**
 * The rest of BubbleTextFragment: onActivityCreated with the confirm button's whole click, which
 * also switches the sticker timeline's progress bar and buttons and the double-track layout of the
 * multi-track timeline. It moves back when that timeline joins.
 */
class BubbleTextFragment : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        horizontalLayoutManager = LinearLayoutManager(context)
        secondaryLayoutManager = LinearLayoutManager(context)
        // Five columns, with span sizes given below.
        gridLayoutManager = GridLayoutManager(context!!.applicationContext, 5)
        (gridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (position) {
                    // The first item spans all five columns, acting as a full-width header; every
                    // other item takes one cell.
                    0 -> 5
                    else -> {
                        1
                    }
                }
        }
        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
        mBubbleTextAdapter = StickerAdapter2(context!!.applicationContext)
        mBubbleTextAdapter.setCallback(PlayerListener(this))
        mBubbleTextAdapter.setLabelCallback(SeekToListener(this))
        mView.findViewById<RecyclerView>(R.id.rv_bubbletext).adapter = mBubbleTextAdapter
        mView.findViewById<RecyclerView>(R.id.rv_bubbletext).layoutManager = gridLayoutManager
        context!!.applicationContext
        // The host has to be the video editor; the cast fails otherwise
        val videoEditActivity = context as VideoEditActivity
        RecyclerView.RecycledViewPool()
        ArrayList<Any>()
        secondaryLayoutManager.orientation = RecyclerView.HORIZONTAL

        mView.findViewById<ImageView>(R.id.iv_bubbletext_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // In picking mode, confirm closes the panel and resets the edit button tint to
                // white.
                if (targetMode == "PICK_STICKER") {
                    (activity as VideoEditActivity).mStickerEditFragment.switchProgressBarViewVisibility()
                    (listener).onBubbleTextClipSelectionChanged(false)
                    (activity as VideoEditActivity).mStickerEditFragment.btnEdit!!.setColorFilter(ContextCompat.getColor(activity!!.applicationContext, (com.camera.function.main.R.color.white)), PorterDuff.Mode.SRC_IN)
                    (activity as VideoEditActivity).mStickerEditFragment.btnCancel!!.setVisibility(View.GONE)
                    (activity as VideoEditActivity).mStickerEditFragment.btnDelete!!.setVisibility(View.VISIBLE)
                    (activity as VideoEditActivity).switchRecycleViewDoubleTrackVisibility()
                } else if (targetMode == "TRIM_STICKER") {
                    (activity as VideoEditActivity).selectTabFragment(1)
                    val mVideoEditActivity = activity as VideoEditActivity
                    mVideoEditActivity.recyclerViewDoubleTrackLayout.setVisibility(View.VISIBLE)
                }
            }
        })
    }

}
