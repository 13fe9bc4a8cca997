/*
 * Posted task that shows a short "Long press to apply" toast over the editor, hinting that an item
 * is applied by long press.
 */
package app.editor.callbacks;

import android.widget.Toast;

import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class LongPressHintRunnable implements Runnable {
    public final VideoEditActivity activity;

    public LongPressHintRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.makeText(activity, "Long press to apply", Toast.LENGTH_SHORT).show();
    }
}
