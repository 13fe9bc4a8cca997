/*
 * Timer task that fires on the Timer's own thread and hands each tick to the UI thread, where
 * PlaybackTickUpdater may touch views.
 */
package app.video.editor.feature.audiorecord;

import java.util.TimerTask;

public class PlaybackTimerTask extends TimerTask {
    public final RecordFragment host;

    public PlaybackTimerTask(RecordFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.getActivity().runOnUiThread(new PlaybackTickUpdater(host));
    }
}
