/*
 * Runnable posted by PlayerSyncTask that moves playback of the activity's CustomPlayerControlView
 * by 20 ms and then pauses all audio through the fragment.
 */
package app.audio.editor

import android.util.Log
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView

/**
 * 跳播任务
 * 判断当前位置距总时长是否 > 40ms：
 *   > 40ms → 向后跳播 20ms
 *   ≤ 40ms → 向前跳播 20ms
 * 跳播后暂停各音轨。
 */
internal class SeekJumpTask(private val owner: PlayerSyncTask) : Runnable {

    override fun run() {
        try {
            // The control view is looked up again on every read, so each read uses whatever view
            // the activity holds at that moment.
            val duration = (owner.videoFragment.context as VideoEditActivity)
                .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                .totalDuration

            // Seeks forward when more than 40 ms remain and backward otherwise, which keeps the
            // target inside the clip. For example, with a duration of 5000, a position of 4970
            // leaves 30 and seeks to 4950, while a position of 1000 seeks to 1020.
            if (duration - (owner.videoFragment.context as VideoEditActivity)
                    .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                    .totalCurrentPosition > 40L
            ) {
                Log.d(owner.videoFragment.logTag, "onhiddenChanged 123")
                (owner.videoFragment.context as VideoEditActivity)
                    .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                    .seekToPosition(
                        (owner.videoFragment.context as VideoEditActivity)
                            .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                            .totalCurrentPosition + 20L
                    )
            } else {
                (owner.videoFragment.context as VideoEditActivity)
                    .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                    .seekToPosition(
                        (owner.videoFragment.context as VideoEditActivity)
                            .findViewById<CustomPlayerControlView>(R.id.player_control_view)!!
                            .totalCurrentPosition - 20L
                    )
            }

            // Pausing runs after either seek, but an exception above, such as a missing view,
            // skips it.
            owner.videoFragment.pauseAllAudio()
        } catch (e: Exception) { }
    }
}
