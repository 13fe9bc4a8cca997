/*
 * Timer task for AudioRecordActivity that posts an ElapsedTimeUpdater to the UI thread each time
 * it fires, since views may only be changed there.
 */
package app.video.editor.feature.audiorecord;

import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

import java.util.TimerTask;

public class RecordTickTask extends TimerTask {
    public final AudioRecordActivity activity;

    public RecordTickTask(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ElapsedTimeUpdater(activity));
    }

}
