/*
 * Runs on the UI thread after a failed export. It deletes any file left at the export's path,
 * clears the editor's static sticker and bubble state, and shows the error in a long toast. It
 * then closes the progress screen with a cancelled result and a fade-out.
 */
package app.editor.callbacks;

import android.app.Activity;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.io.File;

public final class ExportFailedRunnable implements Runnable {
    public final ExportProgressListener export;
    public final Exception error;

    public ExportFailedRunnable(ExportProgressListener export, Exception error) {
        this.export = export;
        this.error = error;
    }

    @Override
    public final void run() {
        File outputFile = new File(export.path);

        if (outputFile.exists()) {
            outputFile.delete();
        }

        VideoEditActivity.stickerInfos.clear();
        VideoEditActivity.bubbleStates.clear();

        ToastUtils.makeText(export.activity, "Video exporting is failed; Error:" + error + ", please try again.", Toast.LENGTH_LONG).show();

        // RESULT_CANCELED tells the calling screen the export did not finish.
        export.activity.setResult(Activity.RESULT_CANCELED);
        export.activity.finish();

        export.activity.overridePendingTransition(0, R.anim.activity_alpha_out);
    }
}
