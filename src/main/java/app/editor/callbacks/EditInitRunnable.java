/*
 * Sets up the video editor from its launch intent. A "draft" video source loads the saved draft
 * named by draftIndex. Otherwise a new project clears the shared effect, adjust and speed state in
 * AppConfig, takes the video path list and applies a theme or template if one is named. It then
 * builds the ExoPlayer, binds the editor's item lists to a fresh FilterConfig and runs the
 * editor's init steps in order. Both branches take the edit mode from the "editMode" extra, with
 * more than one video forcing state 8, and on errors they show an "Error!" toast and finish the
 * editor.
 */
package app.editor.callbacks;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.editor.task.AppConfig;
import app.music.model.toast.ToastUtils;
import app.gl.filterlist.FilterConfig;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EditInitRunnable implements Runnable {
    public final VideoEditActivity activity;

    public EditInitRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String draftIndex;
        boolean fromDraft;
        // If the intent extras cannot be read, the editor is left as it is and nothing is set up.
        try {
            this.activity.getIntent();
            String videoSource = this.activity.getIntent().getStringExtra("video_source");
            draftIndex = this.activity.getIntent().getStringExtra("draftIndex");
            // areEqual is null-safe, so a missing "video_source" extra counts as a new project.
            fromDraft = Intrinsics.areEqual(videoSource, "draft");
        } catch (Exception e) {
            return;
        }
        if (fromDraft) {
            try {
                // The shared config records that this is not a new project and which draft is
                // open, before the draft is loaded.
                AppConfig.newProject = false;
                AppConfig.draftIndex = draftIndex;
                this.activity.loadDraft(draftIndex);
                this.activity.editorState = this.activity.getIntent().getIntExtra("editMode", 0);
                // With more than one clip the state becomes 8 whatever "editMode" said; for
                // example, two paths and editMode 3 give 8.
                if (this.activity.videoPaths.size() > 1) {
                    this.activity.editorState = 8;
                }
            } catch (Exception e) {
                try {
                    ToastUtils.makeText(this.activity, "Error!", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                String themeJsonName = this.activity.getIntent().getStringExtra("themeJsonName");
                String templateJsonName = this.activity.getIntent().getStringExtra("templateJsonName");
                // A new project starts without an earlier draft's effect ranges, adjust values,
                // picture-clip restore and speed, which its own draft would otherwise keep.
                AppConfig.fxFilterList.clear();
                AppConfig.artFilterList.clear();
                AppConfig.adjustParams.clear();
                AppConfig.restoreImageClip = false;
                AppConfig.speedModified = false;
                AppConfig.playbackSpeed = 1f;
                // A theme name takes precedence over a template name when both extras are set.
                if (!TextUtils.isEmpty(themeJsonName) ) {
                    AppConfig.newProject = true;
                    // getStringArrayListExtra returns null when the extra is missing, so the size
                    // check then throws and lands in the error path below.
                    this.activity.videoPaths = this.activity.getIntent().getStringArrayListExtra("video_pathList");
                    this.activity.applyTheme(themeJsonName);
                    this.activity.editorState = this.activity.getIntent().getIntExtra("editMode", 0);
                    if (this.activity.videoPaths.size() > 1) {
                        this.activity.editorState = 8;
                    }
                } else if (!TextUtils.isEmpty(templateJsonName)) {
                    AppConfig.newProject = true;
                    this.activity.videoPaths = this.activity.getIntent().getStringArrayListExtra("video_pathList");
                    this.activity.applyTemplate(templateJsonName);
                    this.activity.editorState = this.activity.getIntent().getIntExtra("editMode", 0);
                    if (this.activity.videoPaths.size() > 1) {
                        this.activity.editorState = 8;
                    }
                } else {
                    AppConfig.newProject = true;
                    // Only the plain branch resets the theme and template flags here.
                    AppConfig.themeMode = false;
                    AppConfig.templateMode = false;
                    this.activity.videoPaths = this.activity.getIntent().getStringArrayListExtra("video_pathList");
                    this.activity.editorState = this.activity.getIntent().getIntExtra("editMode", 0);
                    if (this.activity.videoPaths.size() > 1) {
                        this.activity.editorState = 8;
                    }
                }
            } catch (Exception e) {
                // Only if showing the toast or finishing throws does the method return; otherwise
                // it goes on to the player setup below.
                try {
                    ToastUtils.makeText(this.activity, "Error!", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                    return;
                }
            }

            // Any exception in this setup is swallowed, leaving the later steps undone without a
            // message.
            try {
                Objects.requireNonNull(this.activity);
                com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this.activity);
                com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this.activity);
                com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
                com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.getSingletonInstance(this.activity);
                Looper myLooper = Looper.myLooper();
                // A thread without a looper makes the player use the main looper instead.
                Looper looper = myLooper == null ? Looper.getMainLooper() : myLooper;
                com.google.android.exoplayer2.util.Clock clock = com.google.android.exoplayer2.util.Clock.DEFAULT;
                com.google.android.exoplayer2.analytics.AnalyticsCollector analyticsCollector = new com.google.android.exoplayer2.analytics.AnalyticsCollector(clock);
                com.google.android.exoplayer2.util.Assertions.checkState(true);
                // The builder gets the renderers, track selector, load control, shared bandwidth
                // meter, analytics collector, clock and looper made above.
                this.activity.player = new com.google.android.exoplayer2.SimpleExoPlayer.Builder(this.activity, renderersFactory).setTrackSelector(trackSelector)
                        .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).setAnalyticsCollector(analyticsCollector).setClock(clock).setLooper(looper).build();
                this.activity.filterConfig = new FilterConfig("-", "");
                FilterConfig config = this.activity.filterConfig;
                // Plain field assignment makes these editor lists the same objects as the config's
                // item lists, so changes through either are seen by both.
                this.activity.clipItems = config.items3;
                this.activity.textItems = config.items4;
                this.activity.musicItems = config.items2;
                this.activity.selectedItems = new ArrayList<>();
                this.activity.removedItems = new ArrayList<>();
                config = this.activity.filterConfig;
                this.activity.filterItems = config.items1;
                this.activity.fxItems = config.items6;
                this.activity.soundItems = config.items5;
                this.activity.initTimeline();
                this.activity.initViews();
                this.activity.initListeners();
                this.activity.initMenus();
                this.activity.initFragments();
                this.activity.initAdapters();
                this.activity.historyItems = new ArrayList<>();
                this.activity.stickerList = new ArrayList<>();
                // the sticker timeline and the animation panel, made by initFragments, keep the editor's new list
                this.activity.stickerEditFragment.stickers = this.activity.stickerList;
                this.activity.stickerAnimationFragment.stickers = this.activity.stickerList;
                this.activity.texts = new ArrayList<>();
                this.activity.effects = new ArrayList<>();
                VideoEditActivity editor = this.activity;
                // The first-entry flag is read from the "litedo" private preferences and defaults
                // to true when it was never stored.
                editor.isFirstEnter = editor == null ? true : editor.getSharedPreferences("litedo", Context.MODE_PRIVATE).getBoolean("isFirstEnter", true);

                this.activity.initPlayerView();
                Objects.requireNonNull(this.activity);
                ((GlPlayerView)this.activity.findCachedViewById(R.id.player_view_mp)).playerReady = true;
                this.activity.refreshClips();
                this.activity.refreshPlayer();
            } catch (Exception ignored) {
            }
        }
    }
}
