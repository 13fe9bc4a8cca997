/*
 * A trim-and-volume panel for one audio clip, currentAudioInfo, which must be set before the
 * fragment is shown. It needs a VideoEditActivity host. onActivityCreated finds the views and sets
 * up the range bar a single time. Each time the fragment is shown, initThumbs loads the clip's
 * length and trim bounds into the bar, prepares the player and starts a 10 ms progress loop; 500
 * ms later it attaches a Visualizer whose data reaches waveformView through VisualizerHub. The
 * confirm button pauses playback and hands the clip's speed value, which holds the slider's volume
 * fraction, to TrimEditListener. onDestroy stops the loop and releases the visualizer and the
 * thumbnails.
 */
package app.audio.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.audiofx.Visualizer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.ThumbnailItemDecoration
import app.editor.adapter.MusicThumbAdapter2
import android.widget.Toast
import app.music.model.toast.ToastUtils
import app.visualizer.VisualizerHub
import app.player.ClipInfo
import app.media.utils.MediaUtils
import com.base.common.musiceffect.WaveformView
import com.base.common.ui.MarqueeTextView
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioTrimRangeBar
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoSplitRangeBar
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import app.util.common.dp

class TrimAudioFragment : Fragment(), SeekBar.OnSeekBarChangeListener, AudioTrimRangeBar.TrimRangeListener, VideoSplitRangeBar.RangeListener {
    /**
     * The class's fully qualified name, used as the log tag.
     */
    @JvmField val TAG: String = javaClass.name
    /**
     * Copied from the clip in initThumbs, in the same units as its start and end times.
     */
    @JvmField var trimEndTime: Long = 0
    @JvmField var trimStartTime: Long = 0
    /**
     * Gates the progress loop: set true in initThumbs, false on confirm and in onDestroy.
     */
    private var isPlaying = false
    var rootView: View? = null
    /**
     * Left unset unless the host is a VideoEditActivity; reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editActivity: VideoEditActivity
    lateinit var trimRangeBar: AudioTrimRangeBar
    @JvmField var currentAudioInfo: ClipInfo? = null
    lateinit var waveformView: WaveformView
    lateinit var volumeSeekBar: SeekBar
    lateinit var volumeIcon: ImageView
    /**
     * Whether this is initialized also marks that the range bar's one-time setup has run.
     */
    lateinit var trimRangeConfig: ThumbnailItemDecoration
    var listener: TrimEditListener? = null
    /**
     * Bound to the main looper; it only schedules progressUpdater.
     */
    private var handler: Handler

    init {
        ArrayList<Bitmap>()
        ArrayList<Bitmap>()
        handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
            }
        }
    }

    private var thumbAdapter: MusicThumbAdapter2? = null
    @JvmField var visualizer: Visualizer? = null
    /**
     * Keeps the range bar's marker on the player, in source time: with start 2000, end 5000 and
     * position 3000, the sum 5000 reaches the end, so playback seeks back to 0. The second branch
     * is taken only for a negative position.
     */
    private fun updateProgress() {
        currentAudioInfo?.also { audioInfo ->
            if (audioInfo.player.currentPosition + audioInfo.startTime >= audioInfo.endTime) {
                audioInfo.player.seekTo(0)
            } else if (audioInfo.player.currentPosition + audioInfo.startTime < audioInfo.startTime) {
                audioInfo.player.seekTo(0)
            }
            Log.d(TAG, "updateProgress: getStartTimeInURL = ${audioInfo.startTime}")
            Log.d(TAG, "updateProgress: getEndTimeInURL = ${audioInfo.endTime}")
            Log.d(TAG, "updateProgress: getCurrentPosition = ${audioInfo.player.currentPosition}")
            val currentTime = audioInfo.player.currentPosition.toInt()
            trimRangeBar.setCurrentPosition(currentTime + audioInfo.startTime.toInt(), false)
            if (isPlaying) {
                // Removing before posting keeps one pending callback, even when initThumbs calls
                // in while a loop is already running.
                handler.removeCallbacks(progressUpdater)
                handler.postDelayed(progressUpdater, 10)
            }
        }
    }

    private val progressUpdater = Runnable { updateProgress() }

    private fun initThumbs() {
        Log.d(TAG, "onHiddenChanged: entryMode = 0")
        Log.d(TAG, "initThumbs:")
        currentAudioInfo?.also { audioInfo ->
            thumbAdapter!!.clearMusicThumbs()
            trimRangeBar.setDuration(audioInfo.sourceLength.toLong())
            trimRangeBar.setTrimStartTime(audioInfo.startTime.toLong())
            trimRangeBar.setTrimEndTime(audioInfo.endTime.toLong())
            // speed is stored as 0 to 1 and shown as 0 to 100: 0.75 gives progress 75.
            volumeSeekBar.progress = (audioInfo.speed * 100).toInt()
            Log.d(TAG, "initThumbs: mCurrentAudioInfo.getStartTimeInURL() = ${audioInfo.startTime}")
            Log.d(TAG, "initThumbs: mCurrentAudioInfo.getEndTimeInURL() = ${audioInfo.endTime}")
            trimStartTime = audioInfo.startTime.toLong()
            trimEndTime = audioInfo.endTime.toLong()
            // One item as wide as the range plus one: with screenWidth 1080 and dp(80) at 240,
            // itemWidth is 841.
            val itemWidth: Int = ((screenWidth - dp(80)) / 1f).toInt() + 1
            Log.d(TAG, "initThumbs: itemWidth = $itemWidth")
            val audioClip = ClipInfo()
            audioClip.thumbnail = BitmapFactory.decodeResource(editActivity.resources, R.drawable.audio_wave_white)
            // The width reaches the adapter through the clip's index field.
            audioClip.index = itemWidth
            thumbAdapter!!.addClip(audioClip)
        }
        currentAudioInfo!!.player.prepare()
        // Set before updateProgress so that the first call schedules the next one.
        isPlaying = true
        updateProgress()
        musicTitleText.text = currentAudioInfo!!.title
        // Shows the trimmed duration against the source length, both formatted by MediaUtils.
        trimTimeText.text = MediaUtils.formatDuration(currentAudioInfo!!.duration) + " / " + MediaUtils.formatDuration(currentAudioInfo!!.sourceLength)
        // After 500 ms any earlier Visualizer is released and replaced. It captures at the largest
        // allowed size and three quarters of the maximum rate, with both waveform and FFT data.
        // Any exception, such as one from the Visualizer constructor, is swallowed and leaves the
        // waveform without data.
        requireActivity().window.decorView.postDelayed({
            try {
                visualizer?.release()
                visualizer = null
                visualizer = Visualizer(currentAudioInfo!!.player.audioSessionId)
                val range = Visualizer.getCaptureSizeRange()
                visualizer!!.setCaptureSize(range[1])
                visualizer!!.setDataCaptureListener(VisualizerHub.getInstance().captureListener,
                        Visualizer.getMaxCaptureRate() * 3 / 4, true, true)
                visualizer!!.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED)
                visualizer!!.setEnabled(true)
                // Removing before adding keeps waveformView registered once across repeated shows.
                VisualizerHub.getInstance().listeners.remove(waveformView)
                VisualizerHub.getInstance().listeners.add(waveformView)
            } catch (e: Exception) {
            }
        }, 500)
    }

    /**
     * onHiddenChanged only fires on show and hide changes, so initThumbs runs on each show, not on
     * first creation.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(TAG, "onHiddenChanged: hidden = $hidden")
        if (!hidden) {
            initThumbs()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        trimRangeBar = requireView().findViewById<AudioTrimRangeBar>(R.id.audio_trim_rangebar)!!
        trimRangeBar.setLayoutManager(LinearLayoutManager(editActivity, RecyclerView.HORIZONTAL, false))
        thumbAdapter = MusicThumbAdapter2(editActivity, 0)
        thumbAdapter?.also { trimRangeBar.setAdapter(it) }
        waveformView = requireView().findViewById<WaveformView>(R.id.wave_view)!!
        waveformView.setOffset(1)
        val cancel = requireView().findViewById<ImageView>(R.id.iv_trim_cancel)
        confirmButton = requireView().findViewById<ImageView>(R.id.iv_trim_confirm)
        trimTimeText = requireView().findViewById<TextView>(R.id.trim_time)!!
        musicTitleText = requireView().findViewById<MarqueeTextView>(R.id.music_title)!!
        volumeSeekBar = requireView().findViewById<SeekBar>(R.id.audio_volume_seekbar)!!
        volumeIcon = requireView().findViewById<ImageView>(R.id.music_volume_icon)!!
        volumeSeekBar.setOnSeekBarChangeListener(this)
        // Stored in the companion object, so every instance shares it.
        screenWidth = context!!.resources.displayMetrics.widthPixels
        val rangeWidth: Int = screenWidth - dp(80)
        // onCreateView reuses rootView, so a repeat of onActivityCreated on the same instance must
        // not add the child layouts or the decoration a second time.
        val firstSetup = !::trimRangeConfig.isInitialized
        // inflates the scroll panel, handles, shadows and split view of the range bar
        if (firstSetup) {
            trimRangeBar.inflateChildLayouts()
        }
        trimRangeBar.setRangeWidth(rangeWidth)
        if (firstSetup) {
            trimRangeConfig = ThumbnailItemDecoration()
            // 40 dp on each side makes up the dp(80) taken from the range width.
            trimRangeConfig.leftSpacing = dp(40)
            trimRangeConfig.rightSpacing = dp(40)
            trimRangeBar.addItemDecoration(trimRangeConfig)
        }
        trimRangeBar.setAudioTrimRangeBarListener(this)
        // At least 500 must stay between start and end: 1000 to 1400 gives 400 and a toast, while
        // 1000 to 1600 confirms.
        confirmButton!!.setOnClickListener {
            if (listener == null) return@setOnClickListener
            var velocity = 1F
            currentAudioInfo?.also {
                velocity = it.speed
            }
            if (currentAudioInfo!!.endTime - currentAudioInfo!!.startTime >= 500) {
                isPlaying = false
                currentAudioInfo!!.player.pause()
                listener!!.onConfirm(velocity)
            } else {
                ToastUtils.makeText(editActivity, "Leave at least 0.5s on both sides", Toast.LENGTH_SHORT).show()
            }
        }
        volumeIcon.setOnClickListener {
            // Toggles between mute and full volume; setting progress in code reaches
            // onProgressChanged with fromUser false, so the tap is passed on as the user's change.
            if (volumeSeekBar.progress != 0) {
                volumeSeekBar.progress = 0
            } else {
                volumeSeekBar.progress = 100
            }
            onProgressChanged(volumeSeekBar, volumeSeekBar.progress, true)
        }
    }

    private var confirmButton: ImageView? = null
    lateinit var trimTimeText: TextView
    private lateinit var musicTitleText: MarqueeTextView
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    /**
     * Only user changes write the fraction to both the player's volume and speed: progress 40
     * gives 0.4. The icon follows every change, even one from code.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            Log.d(TAG, "onProgressChanged: progress * 0.01f = ${progress * 0.01f}")
            currentAudioInfo?.also {
                it.player.volumeController.volume = progress * 0.01f
                it.speed = progress * 0.01f
            }
        }
        if (progress == 0) {
            volumeIcon.setImageResource(R.drawable.ic_volume_mute)
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is VideoEditActivity) {
            editActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag as well as the pending callback stops updateProgress from posting
        // again.
        isPlaying = false
        handler.removeCallbacks(progressUpdater)
        try {
            thumbAdapter!!.releaseBitmaps()
            if (visualizer != null) {
                visualizer!!.release()
                visualizer = null
            }
            VisualizerHub.getInstance().listeners.remove(waveformView)
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing the inflated view keeps the range bar's children and state between view
        // recreations.
        rootView = if (rootView == null) {
            inflater.inflate(R.layout.fragment_trim_audio, container, false)
        } else {
            rootView
        }
        return rootView
    }

    override fun onTrimPositionChanged(dragType: Int) {
    }

    interface TrimEditListener {
        fun onConfirm(speed: Float)
    }

    /**
     * screenWidth is shared by all instances. With 4 CPUs the pool has 5 core and 9 maximum
     * threads, idle for up to 10 s; its queue is unbounded, so ThreadPoolExecutor never grows past
     * the core size.
     */
    companion object {
        var screenWidth = 0
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        private val CORE_POOL_SIZE = CPU_COUNT + 1
        private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1

        private val THREAD_FACTORY: ThreadFactory = object : ThreadFactory {
            // Atomic so that threads created at the same time get distinct numbers: ImageLoader#1,
            // #2 and so on.
            private val threadNumber = AtomicInteger(1)
            override fun newThread(runnable: Runnable): Thread {
                return Thread(
                        runnable,
                        "ImageLoader#" + threadNumber.andIncrement
                )
            }
        }

        private val sExecutor: Executor? = ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                10, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), THREAD_FACTORY)
    }
}
