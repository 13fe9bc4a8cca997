/*
 * A five-column grid of background choices (a type tile, a colour row and texture tiles) whose
 * picks the fragment passes on to its host activity, which must implement BackgroundEditListener.
 * onAttach keeps the context and the listener, onCreateView inflates the layout, and
 * onActivityCreated builds the grid and the adapter and registers this fragment for the adapter's
 * three callbacks. When AppConfig.restoreEnabled is set, a BackgroundLoadRunnable is posted about
 * one second later. onDestroy recycles the texture bitmaps kept in the list held on TextureHolder.
 */
package app.audio.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.BackgroundAdapter
import app.editor.adapter.TextureHolder
import app.editor.task.AppConfig
import com.pribelio.xvideostudio.vitavideoeditor.R

class BackgroundFragment : Fragment(), BackgroundAdapter.TabListener, BackgroundAdapter.TextureListener, BackgroundAdapter.ColorListener {

    var rootView: View? = null
    /**
     * Set in onAttach, which the fragment lifecycle runs before onActivityCreated reads it.
     */
    lateinit var hostContext: Context
    lateinit var gridLayoutManager: GridLayoutManager
    @JvmField var listener: BackgroundEditListener? = null
    lateinit var backgroundAdapter: BackgroundAdapter
    var bitmaps = ArrayList<Bitmap>()
    private var bubbleBitmapHandler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Five spans per row; how many spans each position takes comes from
        // BackgroundSpanSizeLookup.
        gridLayoutManager = GridLayoutManager(hostContext.applicationContext, 5)
        gridLayoutManager.setSpanSizeLookup(BackgroundSpanSizeLookup(this))
        requireView().findViewById<RecyclerView>(R.id.rv_background)!!.layoutManager = gridLayoutManager
        // The screen's context, as the colour row's picker opens a dialog on it.
        backgroundAdapter = BackgroundAdapter(hostContext)
        // These three registrations route the adapter's taps back to applyType, applyColor and
        // applyTexture below.
        backgroundAdapter.setTabListener(this)
        backgroundAdapter.setColorListener(this)
        backgroundAdapter.setTextureListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_background)!!.adapter = backgroundAdapter
        requireView().findViewById<ImageView>(R.id.iv_background_confirm)!!.setOnClickListener(CallbackClickListener(this))
        if (AppConfig.restoreEnabled) {
            // With longDelay set the post waits 1100 ms, otherwise 1000 ms; when the activity is
            // null the ?. chain skips the post.
            val delayMillis = if (AppConfig.longDelay) 1100L else 1000L
            activity?.window?.decorView?.postDelayed(BackgroundLoadRunnable(this), delayMillis)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostContext = context
        // Throws ClassCastException if the host does not implement BackgroundEditListener.
        listener = context as BackgroundEditListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragmeng_background2_layout, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needs onActivityCreated to have run, since backgroundAdapter is lateinit.
        if (backgroundAdapter.textureHolder != null) {
            // Each non-null bitmap is recycled and its slot nulled before the list is cleared; the
            // list belongs to TextureHolder itself, not to one adapter.
            for (i in TextureHolder.bitmaps.indices) {
                if (TextureHolder.bitmaps[i] != null) {
                    TextureHolder.bitmaps[i].recycle()
                    TextureHolder.bitmaps[i] = null
                }
            }
            TextureHolder.bitmaps.clear()
        }
    }

    /**
     * Callbacks to the host; applyType reaches it through onGradientSelected.
     */
    interface BackgroundEditListener {
        fun onColorSelected(color: Int)
        fun onGradientSelected(gradientIndex: Int)
        fun onImageSelected(bitmap: Bitmap, path: String)
        fun onDismiss()
    }

    /** A colour of the colour row goes behind the video. */
    override fun applyColor(color: Int) {
        listener?.onColorSelected(color)
    }

    /** The first tile: the background type (0, the blurred video) without a picture. */
    override fun applyType(type: Int) {
        listener?.onGradientSelected(type)
    }

    /** A texture tile: its picture, read from the asset path, goes behind the video. */
    override fun applyTexture(bitmap: Bitmap?, path: String?) {
        // With a null bitmap or path, nothing reaches the listener.
        if (bitmap != null && path != null) {
            listener?.onImageSelected(bitmap, path)
        }
    }

    /**
     * Returns null before the view is created or after it is destroyed, as view is null then.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Rebinds every row each time the fragment is shown again.
            backgroundAdapter.notifyDataSetChanged()
        }
    }
}
