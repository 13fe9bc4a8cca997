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

// Members of AdjustmentFragment that wait for AdjustSyncTask, which names the fragment's values,
// filters and bar differently; they move back into AdjustmentFragment.kt when it joins.
class AdjustmentFragment : Fragment() {

    override fun onActivityCreated(paramBundle: Bundle?) {
        super.onActivityCreated(paramBundle)
        adapter = AdjustmentAdapter(requireContext())
        adapter!!.listener = ScaleCallbackAdapter(this)
        requireView().findViewById<ImageView>(R.id.iv_adjust_cancel)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_adjust_confirm)!!.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_adjust)!!.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(mContext)
        // 0 is RecyclerView.HORIZONTAL.
        linearLayoutManager.setOrientation(0)
        requireView().findViewById<RecyclerView>(R.id.rv_adjust)!!
            .setLayoutManager(linearLayoutManager)
        (requireView().findViewById<View>(R.id.seekbar_controll) as BubbleSeekBar)
            .setOnProgressChangedListener(this)
        // The bar starts on brightness; the layout's own bar range is used until
        // initBrightnessSeekBar runs.
        selectedIndex = BRIGHTNESS_INDEX
        // Sync is deferred by 1000 ms on the decor view so that the view hierarchy and player can
        // settle first. The posted task holds a reference to this fragment.
        if (AppConfig.restoreEnabled) {
            if (activity !== null && activity!!.window !== null && activity!!.window.decorView !== null) {
                activity!!.window.decorView
                    .postDelayed(AdjustSyncTask(this), 1000L)
            }
        }
    }
}
