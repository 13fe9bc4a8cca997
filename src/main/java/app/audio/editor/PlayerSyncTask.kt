/*
 * Runnable that rewinds the fragment's progress view, copies the player volume into the video
 * volume seek bar, and posts one follow-up seek task on updateHandler, chosen by the isActive and
 * hasPendingUpdate flags.
 */
package app.audio.editor

import com.google.android.exoplayer2.SimpleExoPlayer
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView

/**
 * 播放器同步任务
 * 将进度视图复位到开头，按当前播放器音量更新视频音量滑块，
 * 再根据片段状态延时投递后续任务，最后刷新片段界面。
 */
class PlayerSyncTask(val videoFragment: AudioEditFragment) : Runnable {

    override fun run() {
        videoFragment.progressViewOrThrow().updateProgress(0, false, false)
        // Any failure, such as a context that is not a VideoEditActivity or a missing control
        // view, silently skips everything below, including the button refresh.
        try {
            val player = (videoFragment.context as VideoEditActivity)
                .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.player

            // Volume is a 0 to 1 float scaled to a percentage; for example, 0.755 becomes 75
            // because toInt truncates.
            videoFragment.videoVolumeSeekBar.progress = ((player as SimpleExoPlayer).volume * 100.0f).toInt()
            videoFragment.progressViewOrThrow().setHeadPosition(0)

            val sv = videoFragment
            if (sv.isActive) {
                sv.updateHandler.postDelayed(SeekResetTask(this), 200L)
            } else if (sv.hasPendingUpdate) {
                // The flag is cleared before posting, so one pending update triggers SeekTask only
                // once.
                sv.hasPendingUpdate = false
                sv.updateHandler.postDelayed(SeekTask(this), 50L)
            } else {
                sv.updateHandler.postDelayed(SeekJumpTask(this), 50L)
            }

            videoFragment.updateDeleteEditButtons()
        } catch (e: Exception) { }
    }
}
