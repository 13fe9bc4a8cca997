/*
 * Hosts the sticker picker, a ViewPager of ten pages with a sliding tab strip. Indices 0 to 5 are
 * StickerPagerFragment and 6 to 9 are NetStickerPagerFragment. Each page reports through a
 * StickerCallback: chosen stickers go to VideoEditActivity.addSticker, and clip selection goes to
 * the host's OnStickerClipSelectionChangeListener. The host must implement that listener because
 * onAttach casts to it. A mode string switches between picking and trimming, and hiding the
 * fragment puts it back to picking.
 */
package app.audio.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.editor.adapter.StickerPagerAdapter
import app.editor.model.StickerInfo
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.SlidingTabLayout
import java.io.File
import java.util.ArrayList

class HostFragment : Fragment() {
    /**
     * Assigned only in onAttach, from the cast of the host context.
     */
    var listener: OnStickerClipSelectionChangeListener? = null
        private set
    private var rootView: View? = null
    /**
     * Filled by initFragments in tab order, so a list index equals its tab index.
     */
    private val pageFragments = ArrayList<Fragment>()
    private var adapter: StickerPagerAdapter? = null
    var bitmaps: MutableList<Bitmap> = ArrayList()
    /**
     * Indexed by page index, so it needs at least as many entries as there are pages; entries 4 to
     * 7 are skipped because those tabs use stickerPaths.
     */
    private var tabIcons = arrayOf(
        R.drawable.wave_tab, R.drawable.static1_tab, R.drawable.static5_tab,
        R.drawable.static2_tab, R.drawable.dyn1_tab, R.drawable.dyn4_tab,
        R.drawable.dyn2_tab, R.drawable.dyn3_tab, R.drawable.static3_tab, R.drawable.static4_tab
    )

    private var currentMode = "PICK_STICKER"
    /**
     * Asset paths for tabs 4 to 7, read at index i - 4.
     */
    var stickerPaths: Array<String> = arrayOf(
        "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_13", "dynamicsticker" + File.separator + "dyn4" + File.separator + "right01_24",
        "dynamicsticker" + File.separator + "dyn_title2", "dynamicsticker" + File.separator + "dyn_title1"
    )

    private var handler = BitmapHandler2(this)

    private var attachedContext: Context? = null

    private val tag = HostFragment::class.java.name

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
        listener = context as OnStickerClipSelectionChangeListener
    }

    /**
     * Only hiding changes state here; showing the fragment again leaves the mode as it is.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(tag, "hidden = $hidden")
        if (hidden) {
            setStickerMode("PICK_STICKER")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_sticker_layout, container, false)
        return rootView
    }

    /**
     * Must run before the pager adapter is built, because the adapter takes pageFragments as
     * filled here.
     */
    fun initFragments() {
        var currentPos: Int
        run {
            var i = 0
            while (i <= 5) {
                val stickerPagerFragment = StickerPagerFragment(i)
                stickerPagerFragment.listener = object : StickerCallback {
                    override fun onStickerSelected(sticker: StickerInfo, targetChanged: Boolean) {
                        sendStickerToActivity(sticker, targetChanged)
                    }

                    override fun onClipSelected(isClipSelected: Boolean) {
                        listener?.onClipSelectionChanged(isClipSelected)
                    }
                }
                pageFragments.add(stickerPagerFragment)
                i++
            }
            // The first loop stops when i reaches 6, so the network pages start at index 6.
            currentPos = i
        }
        var i = currentPos
        // Adds indices 6, 7, 8 and 9, for ten pages in all.
        while (i <= 9) {
            val netStickerPagerFragment = NetStickerPagerFragment(i)
            netStickerPagerFragment.listener = object : StickerCallback {
                override fun onStickerSelected(sticker: StickerInfo, targetChanged: Boolean) {
                    sendStickerToActivity(sticker, targetChanged)
                }

                override fun onClipSelected(isClipSelected: Boolean) {
                    listener?.onClipSelectionChanged(isClipSelected)
                }
            }
            pageFragments.add(netStickerPagerFragment)
            i++
        }
    }

    /**
     * Stickers are dropped unless the attached context is a VideoEditActivity.
     */
    fun sendStickerToActivity(sticker: StickerInfo, targetChanged: Boolean) {
        if (attachedContext != null && attachedContext is VideoEditActivity) {
            val videoEditActivity = attachedContext as VideoEditActivity
            videoEditActivity.addSticker(sticker, targetChanged)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An exception here is swallowed, and the pager is then built from whatever pages were
        // added before it.
        try {
            initFragments()
        } catch (e: Exception) {
        } catch (e: ExceptionInInitializerError) {
        }

        requireView().findViewById<ImageView>(R.id.iv_sticker_confirm)!!.setOnClickListener(StickerConfirmClickListener(this))

        requireView().findViewById<ImageView>(R.id.iv_sticker_cancel)!!.setOnClickListener(StickerCancelClickListener(this))

        try {
            // childFragmentManager makes the pages nested fragments of this one.
            adapter = StickerPagerAdapter(childFragmentManager, pageFragments)
            requireView().findViewById<ViewPager>(R.id.vp)!!.adapter = adapter
            requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)!!.setViewPager(requireView().findViewById<ViewPager>(R.id.vp))
            val currentTab = requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)!!.mCurrentTab
            val currentTabWidth = requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)!!.mIndicatorWidth
            // Pages 4 to 7 get sticker asset tabs, all others icon tabs
            for (i in 0..pageFragments.size - 1) {
                // For example, i = 5 reads stickerPaths[1].
                if (i in 4..7) {
                    requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)!!.setTabAsset(i, stickerPaths[i - 4])
                } else {
                    requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)!!.setTabIcon(i, tabIcons[i])
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The parameter holds the mode string; only "TRIM_STICKER" changes the confirm icon, and
     * unknown strings leave the mode unchanged.
     */
    fun setStickerMode(iv_sticker_cancel: String) {
        if (iv_sticker_cancel == "PICK_STICKER") {
            currentMode = "PICK_STICKER"
        } else if (iv_sticker_cancel == "TRIM_STICKER") {
            currentMode = "TRIM_STICKER"
            requireView().findViewById<ImageView>(R.id.iv_sticker_confirm)!!.setImageResource(R.drawable.confirm)
        }
        currentMode = currentMode
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host activity implements this to learn when a page selects or deselects a clip.
     */
    interface OnStickerClipSelectionChangeListener {
        fun onClipSelectionChanged(isClipSelected: Boolean)
    }
}
