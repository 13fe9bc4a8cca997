/*
 * Restores the saved video volume and audio tracks into the audio editing panel when run. It first
 * turns AppConfig.videoVolume into a whole-number level, then pushes it to the activity, the
 * volume icon and the seek bar. Next it walks AppConfig.audioList in order. For each track it
 * reads the real duration from the media file and builds a ClipInfo from the saved fields and that
 * duration. It gives the clip its own prepared, trimmed player and adds it to the shared
 * AudioEditFragment.audioInfos list and to the progress view. Each restored track is announced
 * with a local broadcast carrying its title.
 */
package app.audio.editor

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Log
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.player.ClipInfo
import app.player.VideoPlayer
import app.media.utils.MediaUtils
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity

class AudioLoadTask(private val owner: AudioEditFragment) : Runnable{
    override fun run() {
        try {
            // Scales the stored volume by 100 and truncates, so 0.5 becomes 50 and 0.999 becomes
            // 99.
            val volumn = (app.editor.task.AppConfig.videoVolume * 100.toFloat()).toInt()
            (owner.context as VideoEditActivity).setVideoVolume(volumn)
            if (volumn == 0) {
                // The safe calls make a missing fragment view a no-op instead of a crash.
                if (owner.view?.findViewById<ImageView>(R.id.video_volume_icon) != null)
                    owner.view?.findViewById<ImageView>(R.id.video_volume_icon)?.setImageResource(R.drawable.ic_volume_mute)
            } else {
                if (owner.view?.findViewById<ImageView>(R.id.video_volume_icon) != null)
                    owner.view?.findViewById<ImageView>(R.id.video_volume_icon)?.setImageResource(R.drawable.ic_volume)
            }
            // If the seek bar is null this throws, the outer catch takes over, and no track is
            // restored.
            owner.videoVolumeSeekBar!!.progress = volumn
            if (app.editor.task.AppConfig.audioList.size > 0) {
                val num_audio = app.editor.task.AppConfig.audioList.size
                // Tracks are restored in list order, so the last restored one ends up as the
                // current clip.
                for (i in 0 until num_audio) {
                    val audioInfo = ClipInfo()
                    val audio_path = app.editor.task.AppConfig.audioList[i].path
                    val audio_name = app.editor.task.AppConfig.audioList[i].title
                    // Each track gets its own retriever, released on both the failure and the
                    // success path.
                    val retriever = MediaMetadataRetriever()
                    val audio_duration: Int
                    try {
                        // From Android Q on, the file is opened through a content URI from
                        // MediaUtils; older versions open the path directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            owner.activity
                            retriever.setDataSource(owner.activity, MediaUtils.getAudioMediaUri(
                                    owner.activity, audio_path))
                        } else {
                            retriever.setDataSource(audio_path)
                        }
                        // Throws if the file has no duration metadata; that track is then skipped
                        // and loading goes on with the next one.
                        audio_duration = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
                    } catch (e: Exception) {
                        Log.w("AudioLoadTask", "Audio track could not be restored: $audio_path", e)
                        // Released here because the continue skips the release after the try.
                        retriever.release()
                        continue
                    }
                    retriever.release()
                    audioInfo.url = audio_path
                    audioInfo.title = audio_name
                    audioInfo.sourceOffset = app.editor.task.AppConfig.audioList[i].sourceOffset
                    audioInfo.unclippedEnd = app.editor.task.AppConfig.audioList[i].unclippedEnd
                    // The length comes from the file itself, in milliseconds as
                    // METADATA_KEY_DURATION reports it; it is not taken from the saved entry.
                    audioInfo.sourceLength = audio_duration.toLong()
                    if (audioInfo.sourceOffset + audioInfo.sourceLength > app.model.VideoBean.totalDuration) {
                        audioInfo.clippedEnd = app.editor.task.AppConfig.audioList[i].unclippedEnd
                    } else {
                        audioInfo.clippedEnd = app.editor.task.AppConfig.audioList[i].unclippedEnd
                    }
                    audioInfo.duration = app.editor.task.AppConfig.audioList[i].duration
                    // The saved start and end times are truncated to Int here, and the player trim
                    // below uses these truncated values.
                    audioInfo.startTime = app.editor.task.AppConfig.audioList[i].startTime.toInt()
                    audioInfo.endTime = app.editor.task.AppConfig.audioList[i].endTime.toInt()
                    // the track's volume, which the panel keeps in speed
                    audioInfo.speed = app.editor.task.AppConfig.audioList[i].level
                    audioInfo.player = VideoPlayer(AudioEditFragment.contextOrThrow(owner))
                    audioInfo.player.prepare(AudioEditFragment.contextOrThrow(owner), audio_path)
                    // the player plays the saved trim, as it did before the draft was saved
                    audioInfo.player.clipAudio(audioInfo.startTime.toLong(), audioInfo.endTime.toLong())
                    // The clip joins the shared list before addBubble, so the list passed there
                    // already contains it.
                    AudioEditFragment.audioInfos.add(audioInfo)
                    // The head position is stored as lastHeadPosition before the new bubble is
                    // added.
                    AudioEditFragment.progressViewOrThrow(owner).lastHeadPosition = AudioEditFragment.progressViewOrThrow(owner).getHeadPosition()
                    AudioEditFragment.progressViewOrThrow(owner).addBubble(AudioEditFragment.audioInfos, audioInfo)
                    owner.currentAudioInfo = audioInfo
                    owner.audioProgressView!!.setCertainAudioBubbleHandleInControl(audioInfo)
                    owner.updateDeleteEditButtons()
                    // Counts only tracks that were actually restored; skipped tracks do not raise
                    // it.
                    owner.audioCount++

                    val intent = Intent("update_multitrack_item")
                    intent.putExtra("music_title", audio_name)
                    LocalBroadcastManager.getInstance(AudioEditFragment.contextOrThrow(
                            owner)).sendBroadcast(intent)
                }
            }
        } catch (e2: Exception) {
            // An error after some tracks were added leaves those tracks in place; the remaining
            // tracks are not restored.
            Log.e("AudioLoadTask", "Restoring the audio tracks failed", e2)
        }
    }
}
