package app.camera.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.camera.function.main.p009ui.ShowVideoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;
import app.media.utils.MediaUtils;

public class ShareVideoListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public ShareVideoListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "shortvideo_click_share");
        Intent sendIt = new Intent("android.intent.action.SEND");
        File vf = new File(activity.videoPath);
        // A missing file, or a directory at the path, falls through to the error toast.
        if (vf.exists() && vf.isFile()) {
            // From Android N, passing a file URI to another app throws FileUriExposedException, so
            // a media URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIt.setType("video/*");
                sendIt.putExtra(Intent.EXTRA_STREAM, MediaUtils.getVideoMediaUri(activity, vf.getAbsolutePath()));
            } else {
                sendIt.setType("video/*");
                sendIt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vf));
            }
            sendIt.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
            sendIt.putExtra(Intent.EXTRA_TEXT, "");
            sendIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser title and the subject come from the same string resource.
            activity.startActivity(Intent.createChooser(sendIt, activity.getResources().getString(R.string.image_share)));
        } else {
            try {
                ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {

            }
        }
    }
}
