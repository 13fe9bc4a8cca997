// Stand-in for the view accessors that the kotlin-android-extensions plugin (gone from Kotlin 2) generated for fragment_transition_layout.
package kotlinx.android.synthetic.main.fragment_transition_layout

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pribelio.xvideostudio.vitavideoeditor.R

/**
 * Looks the view up again on every read, where the plugin's accessors kept a cache per fragment
 * view.
 */
val Fragment.tv_operate_title: TextView get() = requireView().findViewById<TextView>(R.id.tv_operate_title)!!
val Fragment.transition_rv: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.transition_rv)!!
val Fragment.iv_cancel: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_cancel)!!
val Fragment.iv_transition_confirm: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_transition_confirm)!!
