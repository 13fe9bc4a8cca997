/*
 * Nudges playback by 20 from the current position, forward when more than 40 remain and backward
 * otherwise. It then reloads the video fragment's thumbnails, refreshes the fragment and clears
 * isActive. For example, with a duration of 1000, position 950 seeks to 970, and position 970
 * seeks to 950. Any exception, such as a missing control view, ends the task silently.
 */
package app.audio.editor

import android.util.Log
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView

class SeekResetTask(private val owner: PlayerSyncTask) : Runnable {

    override fun run() {
        try {
            if ((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalDuration() - (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() > 40)
            {
                Log.d(owner.videoFragment.logTag,"onhiddenChanged 123")

                (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.seekToPosition((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() + 20)
            } else {
                (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.seekToPosition((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() - 20)
            }

            // Reads isActive before it is cleared below, so loadThumbnails sees the value from
            // before this task ran.
            owner.videoFragment.loadThumbnails(owner.videoFragment.isActive)
            owner.videoFragment.refresh()

            owner.videoFragment.isActive = false
        } catch (ex: Exception) {
        }
    }

}
