/*
 * Records microphone audio into a private WAV file, converts it to MP3 with FFmpeg on a worker
 * thread, and publishes the result to shared storage. It then adds the recording as a new audio
 * clip on the editor timeline, starting at the player's current position. The record and play
 * buttons first stop whichever of the two is active, then post a toggle object through
 * RecordUtils.postDelayed. resetUi uses stopRecording, stopPlayback and cancelTimer to take down
 * the recorder, the MediaPlayer and the progress timer. Cancel, restart, onPause and a finished
 * save all call resetUi, and cancel and save also close the fragment through the hosting
 * VideoEditActivity.
 */
package app.video.editor.feature.audiorecord

import android.Manifest
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.media.MediaScanner
import app.display.StorageHelper
import app.music.model.toast.ToastUtils
import app.model.VideoBean
import app.util.FileUtils
import app.audio.editor.AudioEditFragment
import app.media.utils.MediaUtils
import app.player.ClipInfo
import app.player.VideoPlayer
import com.arthenica.mobileffmpeg.FFmpeg
import com.blankj.utilcode.util.PermissionUtils
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView
import j.Recorder
import j.WavRecorder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.fragment.app.Fragment

/**
 * Acts as a MediaPlayer.OnCompletionListener, so a player that is given this fragment as its
 * listener ends playback through onCompletion. Every lateinit view field is bound in
 * onActivityCreated and throws if it is read before then.
 */
class RecordFragment : Fragment(), MediaPlayer.OnCompletionListener {
    /**
     * Editor fragment that receives the saved clip. When it is null, a save still publishes the
     * file but adds no clip and does not increment recordCount.
     */
    var audioManagerFragment: AudioEditFragment? = null
    lateinit var fragmentView: View
    /**
     * Only ever cast to VideoEditActivity. While it is null, cancel and save skip the steps that
     * hide the fragment and restore the music panel.
     */
    var host: Host? = null
    /**
     * Assigned in onActivityCreated as MIC, STEREO and 44100 Hz, together with channelConfig and
     * sampleRate.
     */
    lateinit var audioSource: AudioSource
    lateinit var channelConfig: AudioChannel
    lateinit var sampleRate: SampleRate
    lateinit var cancelButton: ImageView
    lateinit var confirmButton: ImageView
    lateinit var recordButton: ImageView
    lateinit var restartButton: ImageView
    /**
     * Nullable, so stopPlayback can check it before it is bound. resetUi and the click setup still
     * assert that it is non-null.
     */
    @JvmField var playButton: ImageView? = null
    /**
     * stopPlayback only stops and resets this player. The instance itself stays in place.
     */
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var isRecording: Boolean = false
    /**
     * Set back to zero by resetUi and onCompletion.
     */
    @JvmField var recordProgress: Int = 0
    lateinit var timerText: TextView
    lateinit var statusText: TextView
    lateinit var rootLayout: RelativeLayout
    /**
     * resetUi clears both tick counters, while stopRecording clears only elapsedTicks.
     */
    @JvmField var recordedTicks: Int = 0
    @JvmField var elapsedTicks: Int = 0
    /**
     * Scratch MP3 in app storage. On API 29+ it is FFmpeg's output and the source of the
     * MediaStore copy. On older releases it is only the empty file created below, and it is
     * deleted after a save.
     */
    @JvmField var mp3Path: String? = null
    /**
     * Fixed record.wav path, reused for every take and deleted only after a successful conversion.
     */
    @JvmField var wavPath: String? = null
    @JvmField var wavFile: File? = null
    /**
     * Public destination of the MP3. On older releases the worker thread sets it before
     * conversion. On API 29+ the UI step sets it after conversion. The delayed clip step reads it
     * with !!.
     */
    @JvmField var finalPath: String? = null
    /**
     * Called separately for the pre-Q output name and the API 29+ copy name, each time with a new
     * Date().
     */
    var timestampFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
    /**
     * Typed as Recorder but cast to WavRecorder when it is stopped.
     */
    @JvmField var progressTask: Recorder? = null
    @JvmField var progressTimer: Timer? = null
    /**
     * Inflates without attaching to the container. fragmentView must be set here because
     * onActivityCreated looks up every widget from it.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        this.fragmentView = inflater.inflate(R.layout.fragment_audiorecord_layout, group, false)
        return this.fragmentView
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        try {
            // getExternalFilesDir(null) is app-specific storage. If it returns null, the !!
            // throws, the empty catch swallows the exception, and whichever paths were not yet
            // assigned stay null.
            this.wavPath = requireActivity().getExternalFilesDir(null)!!.absolutePath + File.separator + "record.wav"
            this.mp3Path = requireActivity().getExternalFilesDir(null)!!.absolutePath + File.separator + "record.mp3"
            this.wavFile = File(this.wavPath)
            // Creates both files up front, so the paths exist before any recording or conversion
            // has run.
            if (!this.wavFile!!.exists()) {
                this.wavFile!!.createNewFile()
            }
            val file = File(this.mp3Path)
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
        }

        this.audioSource = AudioSource.MIC
        this.channelConfig = AudioChannel.STEREO
        this.sampleRate = SampleRate.HZ_44100
        // Each !! asserts that the id exists in fragment_audiorecord_layout. A missing id throws
        // here, outside the try above.
        rootLayout = this.fragmentView.findViewById<RelativeLayout>(R.id.root_view)!!
        cancelButton = this.fragmentView.findViewById<ImageView>(R.id.speed_cancel)!!
        confirmButton = this.fragmentView.findViewById<ImageView>(R.id.speed_confirm)!!
        statusText = this.fragmentView.findViewById<TextView>(R.id.status)!!
        timerText = this.fragmentView.findViewById<TextView>(R.id.timer)!!
        restartButton = this.fragmentView.findViewById<ImageView>(R.id.restart)!!
        recordButton = this.fragmentView.findViewById<ImageView>(R.id.record)!!
        playButton = this.fragmentView.findViewById<ImageView>(R.id.play)
        timerText.text = "00:00:00"
        // Returning true consumes every touch that reaches the root layout, so the touch is not
        // passed on to views behind this overlay.
        rootLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                return true
            }

        })
        // Discards the take. It resets the UI, hides the audio manager fragment and shows
        // edit_music again. With more than one video clip it seeks to clip 0 before refreshing the
        // player. The WAV and MP3 scratch files are left as they are.
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                resetUi()
                val activityHost = host
                if (activityHost != null) {
                    val activity = activityHost as VideoEditActivity
                    activity.hideFragment(activity.mAudioManagerFragment)
                    val relativeLayout: RelativeLayout = activity.findViewById(R.id.edit_music)!!
                    relativeLayout.visibility = View.VISIBLE
                    if (VideoEditActivity.videoBeanList.size > 1) {
                        activity.seekToClip(0)
                        activity.refreshPlayer()
                    } else {
                        activity.refreshPlayer()
                    }
                    activity.editorState = 19
                }
            }
        })
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The recorder is stopped before conversion starts, so FFmpeg reads the WAV only
                // after the recorder has been told to stop.
                stopRecording()
                // Math.round(1000.0f) is simply 1000. The dialog stays up until the UI-thread step
                // dismisses it.
                MediaUtils.showProgressDialog(this@RecordFragment.requireActivity(), Math.round(1000.0f), "Saving recording, please wait ...")
                // FFmpeg.execute blocks until the command finishes, so conversion runs on a plain
                // background thread rather than the main thread.
                Thread(object : Runnable {
                    override fun run() {
                        // Convert the recorded WAV file to MP3
                        var converted = false
                        // On API 29+ FFmpeg writes to the private mp3Path, and publishing happens
                        // later through MediaStore. Older releases compute finalPath first and
                        // have FFmpeg write straight to it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // -y lets FFmpeg overwrite an existing output, such as the empty
                            // placeholder or a previous take, and libmp3lame selects the MP3
                            // encoder.
                            val returnCode = FFmpeg.execute(
                                StringBuilder().append(" -y -i ").append(wavPath)
                                    .append(" -c:a libmp3lame ").append(mp3Path).toString()
                            )
                            converted = returnCode == 0
                            // The return code is logged; the UI step only saves and deletes the
                            // WAV when the conversion succeeded.
                            if (returnCode == 0) {
                                Log.i("ghost", "Command execution completed successfully.")
                            } else if (returnCode == 255) {
                                Log.i("ghost", "Command execution cancelled by user.")
                            } else {
                                Log.i(
                                    "ghost",
                                    String.format("Command execution failed with rc=%d and the output below.", returnCode)
                                )
                            }
                        } else {
                            // StorageHelper.useCameraFolder chooses between DCIM/Camera and
                            // DCIM/VideoEditor. In both cases the name is RecordedMusic_ plus the
                            // timestamp and .mp3.
                            if (StorageHelper.useCameraFolder()) {
                                val stringBuilder = StringBuilder()
                                stringBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                stringBuilder.append(File.separator).append("Camera").append(File.separator)
                                stringBuilder.append("RecordedMusic_")
                                stringBuilder.append(timestampFormat.format(Date())).append(".mp3")
                                finalPath = stringBuilder.toString()
                            } else {
                                val stringBuilder = StringBuilder()
                                stringBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                stringBuilder.append(File.separator).append("VideoEditor").append(File.separator)
                                stringBuilder.append("RecordedMusic_")
                                stringBuilder.append(timestampFormat.format(Date())).append(".mp3")
                                finalPath = stringBuilder.toString()
                            }
                            val returnCode = FFmpeg.execute(
                                StringBuilder().append(" -y -i ").append(wavPath).append(" -c:a libmp3lame ")
                                    .append(finalPath).toString()
                            )
                            // Only a return code of 0 counts as success. Both 255 and any other
                            // code leave converted false.
                            converted = returnCode == 0
                            if (returnCode == 0) {
                                Log.i("ghost", "Command execution completed successfully.")
                            } else if (returnCode == 255) {
                                Log.i("ghost", "Command execution cancelled by user.")
                            } else {
                                Log.i(
                                    "ghost",
                                    String.format("Command execution failed with rc=%d and the output below.", returnCode)
                                )
                            }
                        }
                        // Returns to the main thread for dialog, toast and file work. The safe
                        // call skips the whole UI step when the fragment no longer has an
                        // activity.
                        this@RecordFragment.activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                MediaUtils.dismissProgressDialog()
                                // On failure, the WAV, the scratch MP3 and finalPath are left
                                // untouched, and the method returns before any clip is added or
                                // the fragment is closed.
                                if (!converted) {
                                    ToastUtils.makeText(
                                        this@RecordFragment.requireActivity(),
                                        "Could not save the recording",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    return
                                }
                                var fileName: String
                                // On API 29+ the public path is built under the Music directory
                                // instead of DCIM. The file itself is created by
                                // MediaUtils.copyFileToAudioMediaStore from mp3Path under the same
                                // folder name, Camera or VideoEditor.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (StorageHelper.useCameraFolder()) {
                                        fileName = "RecordedMusic_" +
                                                timestampFormat.format(Date()) +
                                                ".mp3"
                                        finalPath = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_MUSIC
                                        )
                                            .toString() +
                                                File.separator +
                                                "Camera" +
                                                File.separator +
                                                fileName
                                        MediaUtils.copyFileToAudioMediaStore(
                                            this@RecordFragment.requireActivity(),
                                            mp3Path,
                                            fileName,
                                            "Camera"
                                        )
                                    } else {
                                        fileName = "RecordedMusic_" +
                                                timestampFormat.format(Date()) +
                                                ".mp3"
                                        finalPath = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_MUSIC
                                        )
                                            .toString() +
                                                File.separator +
                                                "VideoEditor" +
                                                File.separator +
                                                fileName
                                        MediaUtils.copyFileToAudioMediaStore(
                                            this@RecordFragment.requireActivity(),
                                            mp3Path,
                                            fileName,
                                            "VideoEditor"
                                        )
                                    }
                                    // Both private temp files are deleted only after the MediaUtils.copyFileToAudioMediaStore
                                    // call has been given mp3Path, so the order of these lines
                                    // matters on API 29+.
                                    FileUtils.deleteFile(wavPath)
                                    FileUtils.deleteFile(mp3Path)
                                    MediaScanner(this@RecordFragment.requireActivity().applicationContext, finalPath)
                                } else {
                                    // Before API 29 the MP3 already sits at finalPath, so deleting
                                    // mp3Path removes only the unused placeholder.
                                    FileUtils.deleteFile(wavPath)
                                    FileUtils.deleteFile(mp3Path)
                                    // MediaScanner is given the public finalPath, not a scratch
                                    // path.
                                    MediaScanner(this@RecordFragment.requireActivity().applicationContext, finalPath)
                                }
                                // Waits 500 ms on the decor view before reading the published file
                                // back. The same runnable closes the fragment whether or not the
                                // clip was added.
                                this@RecordFragment.requireActivity().window.decorView.postDelayed(
                                    object :
                                        Runnable {
                                        override fun run() {
                                            val audioFragment = audioManagerFragment
                                            if (audioFragment != null) {
                                                // Reads finalPath at run time, after both branches
                                                // above have assigned it for this save.
                                                val path: String = finalPath!!
                                                try {
                                                    // Add the recording as a new audio clip at the current player position
                                                    val clip = ClipInfo()
                                                    val title = FileUtils.getFileName(path)
                                                    val retriever = MediaMetadataRetriever()
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                        // On API 29+ the public file is opened through the
                                                        // value returned by MediaUtils.getAudioMediaUri for this path rather
                                                        // than by raw path.
                                                        retriever.setDataSource(
                                                            audioFragment.requireActivity(),
                                                            MediaUtils.getAudioMediaUri(audioFragment.requireActivity(), path)
                                                        )
                                                    } else {
                                                        retriever.setDataSource(path)
                                                    }
                                                    // The duration comes back as a millisecond string;
                                                    // for example "12480" parses to 12480. A missing or
                                                    // non-numeric value throws into the catch below, so
                                                    // no clip is added.
                                                    val durationText: String =
                                                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                                    val duration = Integer.parseInt(durationText)
                                                    retriever.release()
                                                    clip.url = path
                                                    clip.title = title
                                                    // The clip starts on the timeline at the player
                                                    // control's current total position. With an offset
                                                    // of 3000 and a duration of 12480, unclippedEnd is
                                                    // 15480.
                                                    clip.sourceOffset = (audioFragment.requireContext() as VideoEditActivity)
                                                        .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                                                        .totalCurrentPosition.toInt()
                                                    clip.unclippedEnd = (audioFragment.requireContext() as VideoEditActivity)
                                                        .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                                                        .totalCurrentPosition.toInt() + duration
                                                    val durationMs = duration.toLong()
                                                    clip.sourceLength = durationMs
                                                    val end = clip.sourceOffset + duration
                                                    // The end is checked against
                                                    // VideoBean.totalDuration. If
                                                    // VideoBean.totalDuration is 10000, the end of 15480
                                                    // in the example is replaced by the control view's
                                                    // totalDuration. Otherwise clippedEnd is the offset
                                                    // plus the duration.
                                                    if (end > VideoBean.totalDuration) {
                                                        clip.clippedEnd = (audioFragment.requireContext() as VideoEditActivity)
                                                            .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                                                            .totalDuration
                                                    } else {
                                                        clip.clippedEnd = end
                                                    }
                                                    // startTime and endTime span the whole file, 0 to
                                                    // 12480 in the example, because nothing has been
                                                    // trimmed yet.
                                                    clip.duration = durationMs
                                                    clip.startTime = 0
                                                    clip.endTime = (0 + durationMs).toInt()
                                                    // Each clip owns its own VideoPlayer, prepared with
                                                    // the published path.
                                                    val player = VideoPlayer(audioFragment.mContext)
                                                    clip.player = player
                                                    player.prepare(audioFragment.mContext, path)
                                                    // Appends to the shared static audioInfos list
                                                    // before addBubble, which receives the full list
                                                    // together with the new clip. The clip then becomes
                                                    // currentAudioInfo and the selected bubble, and the
                                                    // delete and edit buttons are updated for it.
                                                    AudioEditFragment.audioInfos.add(clip)
                                                    audioFragment.audioProgressView.addBubble(
                                                        AudioEditFragment.audioInfos,
                                                        clip
                                                    )
                                                    audioFragment.currentAudioInfo = clip
                                                    audioFragment.audioProgressView.setCertainAudioBubbleHandleInControl(clip)
                                                    audioFragment.updateDeleteEditButtons()
                                                    // Local broadcast carrying the clip title under
                                                    // music_title. It stays inside the app process.
                                                    val intent = Intent("update_multitrack_item")
                                                    intent.putExtra("music_title", title)
                                                    LocalBroadcastManager.getInstance(audioFragment.mContext).sendBroadcast(intent)
                                                } catch (e: Exception) {
                                                }
                                                // Incremented once per save that reaches this
                                                // runnable with a non-null fragment, even when
                                                // adding the clip threw.
                                                audioFragment.recordCount++
                                            }
                                            // Closes the fragment the same way the cancel button
                                            // does.
                                            resetUi()
                                            val activityHost = host
                                            if (activityHost != null) {
                                                val activity = activityHost as VideoEditActivity
                                                activity.hideFragment(activity.mAudioManagerFragment)
                                                val relativeLayout: RelativeLayout = activity.findViewById(R.id.edit_music)!!
                                                relativeLayout.visibility = View.VISIBLE
                                                if (VideoEditActivity.videoBeanList.size > 1) {
                                                    activity.seekToClip(0)
                                                    activity.refreshPlayer()
                                                } else {
                                                    activity.refreshPlayer()
                                                }
                                                activity.editorState = 19
                                            }
                                        }
                                    },
                                    500L
                                )
                            }
                        })
                    }
                }).start()
            }
        })
        // Only resets the UI. The existing WAV file is not deleted here.
        restartButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                resetUi()
            }
        })
        recordButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Without RECORD_AUDIO, this starts a request for the MICROPHONE group, using
                // rationale, callback and theme objects built from this fragment. A toast is shown
                // right away, and nothing is recorded on this tap.
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    val permissionUtils = PermissionUtils.permission(Manifest.permission_group.MICROPHONE)
                    permissionUtils.rationale(LegacyPermissionRequest(this@RecordFragment))
                    permissionUtils.callback(LegacyPermissionListener(this@RecordFragment))
                    permissionUtils.theme(LegacyFullscreenGrant(this@RecordFragment))
                    permissionUtils.request()
                    ToastUtils.makeText(
                        this@RecordFragment.requireActivity(),
                        this@RecordFragment.resources.getString(R.string.microphone_permission_denied_forever_message),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    val recordUtils = this@RecordFragment
                    try {
                        // Stops any playback first, then posts VoiceRecordToggle with a 100 ms
                        // delay. An exception from either step is swallowed.
                        recordUtils.stopPlayback()
                        RecordUtils.postDelayed(100, VoiceRecordToggle(recordUtils))
                    }catch (e:Exception){

                    }

                }
            }

        })
        playButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Stops the current take before PlaybackToggle is posted, so pressing play always
                // ends recording.
                this@RecordFragment.stopRecording()
                // This local is named RecordUtils and shadows the object of the same name, which
                // is why the next line uses the fully qualified name.
                val RecordUtils = this@RecordFragment
                try {
                    app.video.editor.feature.audiorecord.RecordUtils.postDelayed(100, PlaybackToggle(RecordUtils))
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Marker interface with no members. The flows cast host straight to VideoEditActivity, so a
     * host of any other type throws ClassCastException.
     */
    interface Host {

    }

    /**
     * Leaving the screen stops the recorder, the player and the timer and clears the UI, so a take
     * does not continue across a pause.
     */
    override fun onPause() {
        super.onPause()
        resetUi()
    }

    /**
     * The whole reset is wrapped in one try. If a lateinit view is not yet initialized, every step
     * after the failing one is silently skipped.
     */
    fun resetUi(){
        try {
            this.stopRecording()
            this.stopPlayback()
            this.statusText.visibility = View.INVISIBLE
            this.restartButton.visibility = View.INVISIBLE
            this.playButton!!.visibility = View.INVISIBLE
            this.recordButton.setImageResource(R.drawable.aar_ic_rec)
            this.timerText.text = "00:00:00"
            this.elapsedTicks = 0
            this.recordedTicks = 0
            recordProgress = 0
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the play icon and the timer, then shows "Play completed" in the status text.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        try {
            this.stopPlayback()
            this.statusText.setText("Play completed")
            this.statusText.visibility = View.VISIBLE
            recordProgress = 0
        } catch (e: Exception) {
        }
    }

    /**
     * Can be called when nothing is playing. Exceptions from stop or reset on a player in the
     * wrong state are swallowed, and the timer is cancelled either way.
     */
    fun stopPlayback() {
        val imageView = this.playButton
        if (imageView != null) {
            imageView.setImageResource(R.drawable.aar_ic_play)
        }
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer!!.stop()
                this.mediaPlayer!!.reset()
            } catch (e: Exception) {
            }
        }
        this.cancelTimer()
    }

    /**
     * Clears progressTask after stopping it, so a second call only cancels the timer. Any
     * exception, including a failed cast to WavRecorder, is swallowed.
     */
    fun stopRecording() {
        try {
            elapsedTicks = 0
            if (this.progressTask != null) {
                (this.progressTask as WavRecorder).stopRecording()
                this.progressTask = null
            }
            this.cancelTimer()
        }catch (e:Exception){

        }
    }

    /**
     * cancel stops future runs, and purge removes cancelled tasks from the queue. Nulling the
     * field is needed because a cancelled java.util.Timer cannot accept new tasks.
     */
    fun cancelTimer() {
        if (this.progressTimer != null) {
            this.progressTimer!!.cancel()
            this.progressTimer!!.purge()
            this.progressTimer = null
        }
    }
}
