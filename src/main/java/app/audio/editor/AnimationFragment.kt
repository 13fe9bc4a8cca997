/*
 * Shows a three-tab pager of animation stickers and turns a picked animation into a BubbleView on
 * the video editor. Pages 0 and 1 report picks through EditorHostCallback and page 2 through
 * ControlCallback. Both paths end in addAnimationSticker, which loads a Lottie composition, times
 * the sticker from the player position and registers it with the activity's sticker list and track
 * views. The targetMode string, PICK_STICKER or TRIM_STICKER, decides what the confirm and cancel
 * buttons and a downloaded pick do. onAttach requires a host implementing
 * OnAnimationClipSelectionChangeListener, and the button handlers cast activity to
 * VideoEditActivity.
 */
package app.audio.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.anim2.BubbleView
import app.model.VideoBean
import app.editor.adapter.FragmentTabAdapter
import app.editor.callbacks.VideoEditBubbleSelectListener
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView
import com.pribelio.xvideostudio.vitavideoeditor.view.SlidingTabLayout
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

class AnimationFragment : Fragment() {
    private var rootView: View? = null
    private val fragments = ArrayList<Fragment>()
    private lateinit var mAnimationPagerAdapter: FragmentTabAdapter
    private var listener: OnAnimationClipSelectionChangeListener? = null
    /**
     * Only PICK_STICKER and TRIM_STICKER are acted on; setTargetMode ignores any other string and
     * keeps the current mode.
     */
    private var targetMode = "PICK_STICKER"
    /**
     * Indexed by tab position in onActivityCreated; only the first fragments.size entries, three
     * here, are used, so the inout, trans and alphabet icons go to tabs 0, 1 and 2.
     */
    private val tabIcons = arrayOf(
        R.drawable.ic_anim_inout_tab,
        R.drawable.ic_anim_trans_tab,
        R.drawable.ic_anim_alphabet_tab,

        R.drawable.dyn1_tab,
        R.drawable.dyn4_tab,
        R.drawable.dyn2_tab,
       R.drawable.dyn3_tab,
        R.drawable.static3_tab,
        R.drawable.static4_tab
    )
    private var context: Context? = null
     /**
      * Filled by AnimationBitmapHandler, which inserts at the message's index rather than
      * appending.
      */
     var thumbBitmaps: MutableList<Bitmap>? = null

    init {
        thumbBitmaps = ArrayList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // Throws ClassCastException when the host does not implement the listener, so the fragment
        // can only live in such a host.
        listener = context as OnAnimationClipSelectionChangeListener
    }

    /**
     * Handler() with no arguments binds to the Looper of the thread that creates this fragment.
     */
    private var mHandler = AnimationBitmapHandler(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_animation_layout, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first keeps a repeated onActivityCreated from appending a second set of pages.
        fragments.clear()
        // Pages 0 and 1 are local animation pages that report picks through EditorHostCallback;
        // each gets its page index in the constructor.
        for (i in 0..1) {
            val p = AnimationPagerFragment(i)
            p.setListener(EditorHostCallback(this))
            fragments.add(p)
        }
        // Index 2 is the download page; its picks go through ControlCallback, which also checks
        // the mode.
        val net = NetAnimationFragment(2)
        net.setListener(ControlCallback(this))
        fragments.add(net)
        rootView!!.findViewById<ImageView>(R.id.iv_animation_confirm)!!.setOnClickListener(HideClickListener(this))
        rootView!!.findViewById<ImageView>(R.id.iv_animation_cancel)!!.setOnClickListener(PickStickerClickListener(this))
        mAnimationPagerAdapter = FragmentTabAdapter(childFragmentManager, fragments)
        rootView!!.findViewById<ViewPager>(R.id.vp_animation)!!.setAdapter(mAnimationPagerAdapter)
        // The tab strip is bound to the pager and refreshed before the loop below assigns icons by
        // tab index.
        rootView!!.findViewById<SlidingTabLayout>(R.id.sliding_tab_animation_layout)!!.setViewPager(rootView!!.findViewById<ViewPager>(R.id.vp_animation))
        rootView!!.findViewById<SlidingTabLayout>(R.id.sliding_tab_animation_layout)!!.notifyDataSetChanged()
        for (i in 0..fragments.size - 1) {
            rootView!!.findViewById<SlidingTabLayout>(R.id.sliding_tab_animation_layout)!!.setTabIcon(i,tabIcons[i])
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Each time the tab becomes visible the mode returns to PICK_STICKER, so a trim mode left from
     * an earlier download does not carry over.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            setTargetMode("PICK_STICKER")
        }
    }


     /**
      * Only the TRIM_STICKER branch touches the view, so that call needs onCreateView to have run
      * first; switching back to PICK_STICKER leaves the confirm icon as it was.
      */
     fun setTargetMode(targetMode: String) {
        if (targetMode == "PICK_STICKER") {
            this.targetMode = "PICK_STICKER"
        }
        else if(targetMode =="TRIM_STICKER") {
            this.targetMode = "TRIM_STICKER"
            rootView!!.findViewById<ImageView>(R.id.iv_animation_confirm)!!.setImageResource(R.drawable.confirm)
        }
        this.targetMode = this.targetMode
    }

    /**
     * Does nothing unless the host context is VideoEditActivity. The BubbleView is added to
     * animationLayout before the composition loads, so an early exit has to remove it again.
     * isFromFile selects a JSON file on disk; otherwise path names an asset.
     */
    fun addAnimationSticker(path: String, isFromFile: Boolean, thumbBitmap: Bitmap) {
        val hostContext = context
        if (hostContext is VideoEditActivity) {
            val editActivity = hostContext
            val mComposeSticker = BubbleView(editActivity)
            mComposeSticker.setScaleType(ImageView.ScaleType.CENTER_CROP)
            editActivity.animationLayout.addView(mComposeSticker)
            if (isFromFile) {
                var mComposition: LottieComposition? = null
                try {
                    // A missing file leaves mComposition null, and the sticker is then dropped.
                    mComposition = LottieCompositionFactory.fromJsonInputStreamSync(FileInputStream(File(path)), null).value
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                // A parse failure also yields a null value from Lottie's result, and removing the
                // view here keeps an empty BubbleView off the layout.
                if (mComposition == null) {
                    editActivity.animationLayout.removeView(mComposeSticker)
                    return
                }

                mComposeSticker.setComposition(mComposition)
            } else {
                // Assets are read without a catch: the !! throws if Lottie returns no composition
                // for the path.
                mComposeSticker.setComposition(LottieCompositionFactory.fromAssetSync(editActivity, path).value!!)
            }
            mComposeSticker.setThumbBitmap(thumbBitmap)
            mComposeSticker.setAnimationAssetPath(path)
            mComposeSticker.setFromFile(isFromFile)
            mComposeSticker.setFromNet(!isFromFile)
            mComposeSticker.setAnimation(true)
            mComposeSticker.setOperationListener(VideoEditBubbleSelectListener(editActivity))
            // The sticker starts at the player's current position, which is read again on the next
            // line for the end time.
            mComposeSticker.setStartTime(editActivity.findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getCurrentPosition().toLong())
            // The sticker may not run past the end of the video
            val endTime = editActivity.findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getCurrentPosition() + mComposeSticker.getOneRoundDuration()
            // For example, position 8000, one round 3000 and total duration 10000 give 11000,
            // clamped to 10000; with a total of 20000 the end stays 11000.
            mComposeSticker.setEndTime(if (endTime > VideoBean.totalDuration) VideoBean.totalDuration else endTime)
            mComposeSticker.setTimeStamp(System.currentTimeMillis())
            if (editActivity.stickerList != null) {
                editActivity.stickerList!!.add(mComposeSticker)
            }
            // The calls from here need stickerList to be non-null. Both the sticker-edit track and
            // the multi-track view get a handle for the sticker, then each marks it as the one in
            // control.
            editActivity.stickerEditFragment.progressRecyclerView.addBubbleHandle(editActivity.stickerList!!, mComposeSticker)
            editActivity.multiTrackEditFragment.addBubble(editActivity.stickerList!!, mComposeSticker)
            editActivity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(mComposeSticker)
            editActivity.multiTrackEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(mComposeSticker)
            editActivity.registerBubble(mComposeSticker)
            if (editActivity.stickerList != null) {
                editActivity.stickerEditFragment.updateEditButtons()
                editActivity.stickerEditFragment.updateDeleteButtons()
            }
            // Advances once per sticker that reaches this point; the early return on a failed file
            // load leaves the counter unchanged.
            editActivity.nextBubbleID++
        }
    }

    /**
     * Implemented by the host; in this file only onAnimationEditFinished is called, from the close
     * paths.
     */
    interface OnAnimationClipSelectionChangeListener {
        fun onAnimationClipSelectionChanged(beingUsed: Boolean)

        fun onAnimationEditFinished()
    }

    /**
     * Holds the fragment weakly; get()!! throws if the fragment has already been collected when a
     * pick arrives.
     */
    private class EditorHostCallback(fragment: AnimationFragment) : AnimationPagerFragment.AnimationPagerAdapterListener {
        private val animationFragment: WeakReference<AnimationFragment> = WeakReference(fragment)

        override fun onAddAnimation(animationPath: String, isFromFile: Boolean, mBitmap: Bitmap) {
            animationFragment.get()!!.addAnimationSticker(animationPath, isFromFile, mBitmap)
        }
    }

    /**
     * Handles picks and close requests from the download page, holding the fragment strongly.
     */
    private class ControlCallback internal constructor(private val animationFragment: AnimationFragment) : NetAnimationFragment.NetAnimationFragmentListener {

        override fun onAddAnimationFromNet(assertPath: String, bitmap: Bitmap) {
            // Only a download in pick mode becomes a sticker; the mode then turns to TRIM_STICKER,
            // so later downloads are ignored until setUserVisibleHint or setTargetMode sets
            // PICK_STICKER again.
            if (animationFragment.targetMode == "PICK_STICKER") {
                // The downloaded animation is a file in the unzip folder, read as a file.
                animationFragment.addAnimationSticker(assertPath, true, bitmap)
                animationFragment.targetMode = "TRIM_STICKER"
                (animationFragment.activity as VideoEditActivity).selectTabFragment(1)
                // After the switch the editor shows tab 1 with the double-track layout visible, as
                // the confirm button does in trim mode.
                val mVideoEditActivity = animationFragment.activity as VideoEditActivity
                mVideoEditActivity.recyclerViewDoubleTrackLayout.visibility = View.VISIBLE
            }
        }

        /**
         * Runs the same close sequence as the confirm button in pick mode: progress bar toggled,
         * host told editing finished, cancel hidden, delete shown, double track toggled.
         */
        override fun onHideStickerLayout() {
            (animationFragment.activity as VideoEditActivity).stickerEditFragment.switchProgressBarViewVisibility()
            animationFragment.listener!!.onAnimationEditFinished()
            (animationFragment.activity as VideoEditActivity).stickerEditFragment.btnCancel!!.visibility = View.GONE
            (animationFragment.activity as VideoEditActivity).stickerEditFragment.btnDelete!!.visibility = View.VISIBLE
            (animationFragment.activity as VideoEditActivity).switchRecycleViewDoubleTrackVisibility()
        }
    }

    /**
     * Confirm button: in pick mode it closes the sticker panel, in trim mode it returns to tab 1
     * with the double-track layout shown; any other mode does nothing.
     */
    private class HideClickListener internal constructor(
        private val animationFragment: AnimationFragment
    ) : View.OnClickListener {

        /**
         * Every cast below throws if the fragment is no longer attached, since activity is then
         * null.
         */
        override fun onClick(view: View) {
            if (animationFragment.targetMode == "PICK_STICKER") {
                (animationFragment.activity as VideoEditActivity).stickerEditFragment.switchProgressBarViewVisibility()
                animationFragment.listener!!.onAnimationEditFinished()
                (animationFragment.activity as VideoEditActivity).stickerEditFragment.btnCancel!!.visibility = View.GONE
                (animationFragment.activity as VideoEditActivity).stickerEditFragment.btnDelete!!.visibility = View.VISIBLE
                (animationFragment.activity as VideoEditActivity).switchRecycleViewDoubleTrackVisibility()
            } else if (animationFragment.targetMode == "TRIM_STICKER") {
                (animationFragment.activity as VideoEditActivity).selectTabFragment(1)
                val mVideoEditActivity = animationFragment.activity as VideoEditActivity
                mVideoEditActivity.recyclerViewDoubleTrackLayout.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Cancel button: in pick mode it removes the sticker and goes back to tab 0, in trim mode it
     * calls backFromTrimmer.
     */
    private class PickStickerClickListener internal constructor(
        private val animationFragment: AnimationFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {

            if (animationFragment.targetMode == "PICK_STICKER") {
                (animationFragment.activity as VideoEditActivity).removeSticker()
                (animationFragment.activity as VideoEditActivity).selectTabFragment(0)
            } else if (animationFragment.targetMode == "TRIM_STICKER") {
                val mVideoEditActivity = animationFragment.activity as VideoEditActivity
                mVideoEditActivity.backFromTrimmer()
            }
        }
    }
}
