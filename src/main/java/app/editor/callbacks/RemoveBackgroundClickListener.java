package app.editor.callbacks;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import app.audio.editor.CutoutSetupTask;
import app.audio.editor.RemoveBgFragment;
import app.helper.ViewStringHelper;

import c.g.a.b.e_2;
import c.l.b.d.a_2;
import c.r.a.b_2;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

import java.io.File;

/**
 * Opens the remove-background tool for the first media path and pauses playback.
 */
public final class RemoveBackgroundClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public RemoveBackgroundClickListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        b_2.a(this.activity, "edit_click_removebg");
        activity.prepareToolPanel();
        activity.showToolFragment(activity.removeBgFragment);
        VideoEditActivity videoEditActivity = activity;
        RemoveBgFragment removeBgFragment = videoEditActivity.removeBgFragment;
        // Only the first path is used; an empty mediaPaths throws IndexOutOfBoundsException here.
        String str = videoEditActivity.mediaPaths.get(0);
        removeBgFragment.inputFilePath = str;
        // On API 29 and later, setup runs on a background thread; older versions prepare the
        // cutout path inline on the click thread.
        if (Build.VERSION.SDK_INT >= 29) {
            new Thread(new CutoutSetupTask(removeBgFragment)).start();
        } else {
            removeBgFragment.cutoutPath = str;
            String fileName = e_2.n(str);
            // File names containing spaces are copied to a temporary path first
            if (f.n.e_2.a(fileName, " ", false)) {
                String inputPath = removeBgFragment.cutoutPath;
                // Takes the extension after the last dot, so "my clip.mp4" gives "mp4" and the
                // copy becomes "cutout.mp4".
                String sub = inputPath.substring(a_2.p(inputPath, ".", false) + 1);
                StringBuilder builder = new StringBuilder();
                Activity hostActivity = removeBgFragment.D();
                // If the fragment has no host activity, getAbsolutePath is called on null and
                // throws.
                String tempPath = removeBgFragment.tempVideoPath = ViewStringHelper.appendPath(builder.append((hostActivity != null ? hostActivity.getExternalFilesDir((String) null)
                        : null).getAbsolutePath()), File.separator, "cutout.", sub);
                e_2.f(removeBgFragment.cutoutPath, tempPath);
                // The copy at tempVideoPath replaces the original as the cutout source.
                removeBgFragment.cutoutPath = removeBgFragment.tempVideoPath;
            }
        }
        ((CustomPlayerControlView) activity.findCachedView(R.id.player_control_view)).getPlayer().b(false);
        activity.onToolPanelShown();
        // Set last, after the panel is shown, so the mode matches the visible tool.
        activity.currentToolMode = 23;
    }
}
