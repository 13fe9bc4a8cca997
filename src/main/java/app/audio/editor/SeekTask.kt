/*
 * Nudges playback by 20 from the current position, forward when more than 40 remain and backward
 * otherwise, then reloads the fragment's thumbnails and refreshes it. Unlike SeekResetTask, it
 * leaves isActive unchanged. Any exception ends the task silently.
 */
package app.audio.editor

import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView

class SeekTask(private val owner: PlayerSyncTask) : Runnable {

    override fun run() {
        try {
            if ((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalDuration() - (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() > 40)
                (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.seekToPosition((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() + 20)
            else {
                (owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.seekToPosition((owner.videoFragment.context as VideoEditActivity).findViewById<CustomPlayerControlView>(R.id.player_control_view)!!.getTotalCurrentPosition() - 20)
            }

            // isActive is passed as it stands, so the thumbnail mode follows whatever the fragment
            // last set.
            owner.videoFragment.loadThumbnails(owner.videoFragment.isActive)
            owner.videoFragment.refresh()

        } catch (e2: Exception) {
        }
    }

}
