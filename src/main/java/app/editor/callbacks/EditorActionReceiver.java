package app.editor.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.common.dialog.StickerItem;
import app.filter.shader.GlFilter;
import app.model.VideoBean;
import app.editor.task.AppConfig;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives editor broadcasts and applies each one to the VideoEditActivity it was built with.
 * Every action is tested in its own if, not an else-if chain, so each broadcast runs whichever
 * branches match its action string.
 */
public final class EditorActionReceiver extends BroadcastReceiver {

    public final VideoEditActivity activity;

    /**
     * The receiver keeps this activity for its whole life and acts on it directly, so it must only
     * be registered while that activity is alive.
     */
    public EditorActionReceiver(VideoEditActivity activity) {
        this.activity=activity;
    }

    /**
     * The draft's sticker, Lottie, text, bubble and picture-clip restores and the music track
     * item's update wait in EditorActionReceiver.2.java until the editor calls they name join.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every sticker holder is released before finish(), so they are freed while the activity's
        // list is still reachable.
        if (Intrinsics.areEqual(intent.getAction(), "RECEIVER_FINISH_ACTIVITY")){
            for (StickerItem sticker: activity.stickerList) {
                sticker.releaseBitmaps();
            }
            activity.finish();
        }
        // A draft is saved only when no clip in the companion clip list passes the check against
        // "empty.mp4". The loop stops at the first clip that does, and then nothing is saved.
        if (Intrinsics.areEqual(intent.getAction(), "save_draft_value")){
            // Both Exception and OutOfMemoryError are caught and ignored, so a failed draft save
            // ends this branch without any message.
            try{
                boolean have_empty_bg=true;
                for (int i=0;i<VideoEditActivity.videoBeanList.size();i++){
                    if (StringsKt.contains(VideoEditActivity.videoBeanList.get(i).mediaPath, "empty.mp4", false)){
                        have_empty_bg = false;
                        break;
                    }
                }
                if (have_empty_bg) {
                    activity.saveDraft();
                }
            }catch (Exception e){
            }catch (OutOfMemoryError e){
            }
        }

        //////恢复特效
        if (Intrinsics.areEqual(intent.getAction(), "restore_fx_filter_status")) {
            // Only the first entry of fxFilterList is restored per broadcast. A failure anywhere
            // in the block shows a short "Error!" toast.
            try {
                if (AppConfig.fxFilterList.size() > 0) {
                    activity.fxActive = true;
                    // The seek to the saved start time comes before the preview is stopped and the
                    // filter is built. The filter starts at the saved start time itself, since the
                    // playhead's position follows a seek only on the next progress update.
                    activity.seekTo(AppConfig.fxFilterList.get(0).startTime);
                    ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).stopPreview();
                    activity.singleFilterPlaying = true;
                    GlFilter mFilter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(0).filterName, activity.getApplicationContext());
                    String mFilterName = AppConfig.fxFilterList.get(0).filterName;
                    mFilter.effectStartTime = AppConfig.fxFilterList.get(0).startTime;
                    // The filter plays from the saved start for the whole
                    // VideoBean.totalDuration. The scheduled runnable below is what ends it after
                    // the saved span.
                    activity.appliedFilter = ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).playFxFilter(AppConfig.fxFilterList.get(0).startTime, VideoBean.totalDuration, mFilter);
                    // The filter item is listed at the same position the filter starts playing
                    // from.
                    activity.getFxFilterFragment().beginFxIndicator(AppConfig.fxFilterList.get(0).startTime, AppConfig.fxFilterList.get(0).filterName);
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        // The runnable is scheduled only when both the window and its decor view
                        // exist. Otherwise the filter is started but nothing is queued for the end
                        // of its span.
                        if (decorView != null) {
                            // 在特效时长结束时执行
                            decorView.postDelayed(new ClipPlaybackRunnable(this), (AppConfig.fxFilterList.get(0).endTime - AppConfig.fxFilterList.get(0).startTime));
                        }
                    }
                    // The previewing flag is cleared right away, long before the delayed runnable
                    // fires.
                    activity.filterPreviewing = false;
                }
            } catch (Exception e) {
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }

        }
        //////恢复艺术滤镜
        if (Intrinsics.areEqual(intent.getAction(), "restore_art_filter_status")){
            try {
                // This mirrors the fx branch but uses artFilterList and playArtFilter. Only the
                // first saved art filter is restored per broadcast.
                if (AppConfig.artFilterList.size() > 0) {
                    activity.hasFxClip = true;
                    activity.seekTo(AppConfig.artFilterList.get(0).startTime);
                    ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).stopPreview();
                    activity.singleFilterPlaying = true;
                    GlFilter mFilter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(0).filterName, activity.getApplicationContext());
                    String mFilterName = AppConfig.artFilterList.get(0).filterName;
                    activity.currentFx = ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(AppConfig.artFilterList.get(0).startTime, VideoBean.totalDuration, mFilter);
                    // As in the fx branch, the art item is listed at the saved start time.
                    activity.getArtFilterFragment().updateIndicator(AppConfig.artFilterList.get(0).startTime, AppConfig.artFilterList.get(0).filterName);
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            // 在滤镜时长结束时执行
                            decorView.postDelayed(new ClipSequenceLoader(this), (AppConfig.artFilterList.get(0).endTime - AppConfig.artFilterList.get(0).startTime));
                        }
                    }
                    // The previewing flag is cleared as soon as the art filter starts playing.
                    activity.filterPreviewing = false;
                }
            } catch (Exception e) {
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

        // Closes any open edit panel before the sticker edit fragment is shown, then records the
        // edit mode.
        if (intent.getAction().equals("go_to_sticker_edit_fragment")) {
            activity.closeEditPanels();
            activity.showFragment(activity.stickerEditFragment);
            activity.editorState = 10;
        }

        ///音乐配乐台广播
        if (intent.getAction().equals("go_to_music_fragment")) {
            activity.closeEditPanels();
            activity.showMusicFragment();
            activity.editorState = 19;
        }
    }
}
