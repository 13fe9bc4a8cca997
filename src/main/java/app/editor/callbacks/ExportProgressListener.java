/*
 * Progress holder for the composer's decoder worker that finishes an export on the UI thread. On
 * completion it copies the composed output to the target path, adds it to the media store and
 * writes a small template JSON under the app's external files directory. It then opens the share
 * screen with both paths and closes the progress screen with RESULT_OK. On failure it hands the
 * error to ExportFailedRunnable.
 */
package app.editor.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.VideoProgressActivity;

import app.io.FileTextReader;
import app.media.utils.MediaUtils;
import app.util.FileUtils;
import app.video.compose.DecoderWorker;
import app.video.compose.VideoComposer;

import java.io.File;
import java.util.Locale;

public final class ExportProgressListener implements DecoderWorker.ProgressHolder {
    public final VideoProgressActivity activity;
    public final String path;

    public ExportProgressListener(VideoProgressActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /** The merged file is copied to the export's path and the share screen opens with it. */
    @Override
    public void onCompleted() {
        // Posting through runOnUiThread keeps the copy, the start of the share screen and the
        // finish on the UI thread, whichever thread reports completion.
        activity.runOnUiThread(() -> {
            FileUtils.copyFile(VideoComposer.outputPath, path);
            MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), path);
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("extra_output", path);
            intent.putExtra("enter_from_camera", false);
            // the project's template (as Template/<name>.json), which the share screen's save button keeps
            File template = new File(activity.getExternalFilesDir(null), "Template" + File.separator
                    + FileUtils.getNameWithoutExtension(path) + ".json");
            // Locale.ROOT keeps the %d numbers in ASCII digits; for example 3 clips, speed 1.5 and
            // ratio mode 2 give {"videoSize":3,"videoSpeed":1.5,"ratioMode":2}.
            FileTextReader.write(template, String.format(Locale.ROOT, "{\"videoSize\":%d,\"videoSpeed\":%s,\"ratioMode\":%d}",
                    VideoEditActivity.videoBeanList.size(), activity.getVideoSpeed(), activity.getVideoRatioMode()));
            intent.putExtra("need_to_save_template", true);
            intent.putExtra("template_path", template.getPath());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, 0);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }

    @Override
    public void onFailed(Exception error) {
        activity.runOnUiThread(new ExportFailedRunnable(this, error));
    }
}
