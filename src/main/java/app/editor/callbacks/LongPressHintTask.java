/*
 * A Runnable that shows a short toast telling the user to long press to apply; it uses the editor
 * activity only as the toast's context.
 */
package app.editor.callbacks;

import android.widget.Toast;

import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class LongPressHintTask implements Runnable {
    public final VideoEditActivity activity;

    public LongPressHintTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        ToastUtils.makeText(this.activity, "Long press to apply", Toast.LENGTH_SHORT).show();
    }
}
