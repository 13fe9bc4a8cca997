/*
 * Opens the remove-background tool for the editor's first video. On Android Q and later, setup
 * runs in CutoutSetupTask on a new thread. On older versions the fragment uses the video path
 * directly, unless the file name has a space. In that case, the file is copied to a "cutout." file
 * in the host activity's external files directory, and that copy's path is used. Playback is then
 * paused and the tool panel is marked as shown.
 */
package app.editor.callbacks;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import app.audio.editor.CutoutSetupTask;
import app.audio.editor.RemoveBgFragment;
import app.helper.ViewStringHelper;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

import java.io.File;
import com.blankj.utilcode.util.FileUtils;
import kotlin.text.StringsKt;

public final class RemoveBackgroundClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public RemoveBackgroundClickListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "edit_click_removebg");
        activity.hidePanels();
        // Other panels are hidden before the tool fragment is shown.
        activity.showToolFragment(activity.removeBgFragment);
        VideoEditActivity videoEditActivity = activity;
        RemoveBgFragment removeBgFragment = videoEditActivity.removeBgFragment;
        // Only the first path is used; an empty videoPaths throws IndexOutOfBoundsException here.
        String videoPath = videoEditActivity.videoPaths.get(0);
        // The fragment keeps the untouched path as originalVideoPath, separate from cutoutPath,
        // which may change below.
        removeBgFragment.originalVideoPath = videoPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, cutoutPath is left for CutoutSetupTask to set up.
            new Thread(new CutoutSetupTask(removeBgFragment)).start();
        } else {
            // Below Q, the source path is used as is unless the space check replaces it.
            removeBgFragment.cutoutPath = videoPath;
            String fileName = FileUtils.getFileName(videoPath);
            // File names containing spaces are copied to a temporary path first
            if (StringsKt.contains(fileName, " ", false)) {
                String inputPath = removeBgFragment.cutoutPath;
                // The extension is the text after the last dot. For "/x/my clip.mp4" this gives
                // "mp4", so the copy is named "cutout.mp4"; a path without a dot yields the whole
                // path.
                String sub = inputPath.substring(inputPath.lastIndexOf(".") + 1);
                StringBuilder builder = new StringBuilder();
                Activity hostActivity = removeBgFragment.getActivity();
                // The builder holds the host activity's external files directory path and is
                // passed with the separator, "cutout." and the extension; the result is stored in
                // tempVideoPath and kept locally for the copy thread.
                String tempPath = removeBgFragment.tempVideoPath = ViewStringHelper.appendThreeStrings(builder.append((hostActivity != null ? hostActivity.getExternalFilesDir((String) null)
                        : null).getAbsolutePath()), File.separator, "cutout.", sub);
                // Copied on a thread, as from Q on, so the click does not wait for the whole video.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copy(inputPath, tempPath);
                    }
                }).start();
                // cutoutPath points at the temporary file as soon as the copy thread starts, not
                // when the copy finishes.
                removeBgFragment.cutoutPath = removeBgFragment.tempVideoPath;
            }
        }
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).getPlayer().setPlayWhenReady(false);
        // Called after playback is paused and the fragment is set up; editorState 23 is recorded
        // last.
        activity.onToolPanelShown();
        activity.editorState = 23;
    }
}
