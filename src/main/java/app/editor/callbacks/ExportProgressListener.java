package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoProgressActivity;

import app.video.compose.DecoderWorker;

/**
 * Holds the progress activity and output path that ExportFailedRunnable uses to clean up.
 */
public final class ExportProgressListener implements DecoderWorker.ProgressHolder {
    public final VideoProgressActivity activity;
    public final String path;

    public ExportProgressListener(VideoProgressActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }
}
