/*
 * Click handler for a row of OnlineMusicAdapter. It selects the row, then plays the track if its
 * file already exists in the app's music folder. Otherwise it marks the adapter as downloading and
 * submits a DownloadTask to the adapter's executor.
 */
package app.music.ui;

import android.view.View;

import app.util.FileUtils;

import java.io.File;

public class PlayClickListener implements View.OnClickListener {

    public final OnlineMusicAdapter host;
    public final int position;

    public PlayClickListener(OnlineMusicAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            host.selectedPosition = position;

            String musicPath = host.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "music" + File.separator + host.items.get(position).title;

            if (FileUtils.exists(musicPath)) {
                host.downloading = false;
                host.showingActions = true;
                // 点击播放
                ((OnlineSongsFragment) host.listener).playSong(position, host.playingPosition);
                // Set after playSong, so that call receives the position that was playing before.
                host.playingPosition = position;
            } else {
                host.downloading = true;
                host.showingActions = false;
                final int finalPosition = position;

                host.executor.execute(new DownloadTask(host));
            }
        } catch (Exception e) {
        }
    }
}
