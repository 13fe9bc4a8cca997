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

// Members of BottomDialogFragment that wait for createEffectFilter's FX filters (the cancel button's
// NoneEffectClickListener); they move back into BottomDialogFragment.kt when those filters join.
class BottomDialogFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvTitle = findCachedView(R.id.tv_operate_title) as TextView
        tvTitle.text = title
        // Each row is tagged with its StyleSpec, and level is overwritten with the list index so
        // click handlers can find the position.
        options.forEachIndexed { index, styleSpec ->
            val optionView = LayoutInflater.from(requireContext()).inflate(R.layout.item_record_beauty, null)
            val ivImage = optionView.findViewById<ImageView>(R.id.iv_beauty_image)!!
            ivImage.setImageResource(styleSpec.styleId)
            val tvText = optionView.findViewById<TextView>(R.id.tv_beauty_text)!!
            tvText.text = styleSpec.label
            optionView.tag = styleSpec
            styleSpec.level = index
            (findCachedView(R.id.ll_container) as LinearLayout).addView(optionView)
            // Only the row at selection shows the circle marker; an out-of-range selection marks
            // none.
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

}
