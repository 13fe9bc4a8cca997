/*
 * Runs the editing screen. onCreate registers the broadcast receiver and posts EditInitRunnable,
 * which calls the set-up methods below in their listed order, or loadDraft, which calls them
 * itself. The static clip list and the player's ConcatenatingMediaSource are kept index for index,
 * so every trim, split, replacement or reorder changes both and then lays the timeline out again
 * through refreshClips. Panels are fragments in the content frame: showFragment hides the one in
 * front and records the new one in currentFragment, and a confirm, cancel or Back returns to state
 * 0 through closeEditPanels and showMainControls. saveDraft writes the project to draft.json and
 * loadDraft reads it into AppConfig, where the panels made while restoreEnabled is set take it
 * back.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Map;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.view.ViewGroup;
import com.airbnb.lottie.LottieCompositionFactory;
import app.editor.adapter.StickerAdapter3;
import app.editor.callbacks.VideoEditBubbleSelectListener;
import app.editor.callbacks.LoggingStickerListener;
import app.editor.callbacks.LoggingBubbleListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import app.audio.editor.AudioEditFragment;
import app.audio.editor.ImageClipFragment;
import app.audio.editor.RatioFragment;
import app.audio.editor.ScaleFragment;
import app.audio.editor.SpeedFragment;
import app.audio.editor.StickerAnimationFragment;
import app.audio.editor.AnimationEditFragment;
import app.audio.editor.AnimationFragment;
import app.audio.editor.MultiTrackEditFragment;
import app.anim2.BubbleView;
import app.editor.callbacks.VideoEditAnimateClick;
import app.sticker.LayerState;
import app.audio.editor.HostFragment;
import app.editor.callbacks.VideoEditBubbleListener;
import app.audio.editor.StickerCallback;
import app.audio.editor.StickerEditFragment;
import app.audio.editor.StickerPagerFragment;
import app.audio.editor.TrimSplitFragment;
import app.video.editor.feature.audiorecord.RecordFragment;
import app.video.model.AudioTrackItem;
import app.player.ClipInfo;
import app.editor.callbacks.VideoEditSwitchState19Click;
import app.common.dialog.StickerItem;
import app.common.dialog.StickerLayout;
import app.common.dialog.StickerView2;
import app.audio.editor.TransitionFragment;
import app.audio.editor.BottomDialogFragment;
import app.audio.editor.AdjustmentFragment;
import app.audio.editor.ArtFxFragment;
import app.audio.editor.FxFragment;
import app.editor.callbacks.ArtEffectClickListener;
import app.editor.callbacks.EffectFxClickListener;
import app.gl.filterlist.GlTimedFilterList;
import app.audio.editor.AddTextFragment;
import app.audio.editor.BubbleTextFragment;
import app.audio.editor.BackgroundFragment;
import app.audio.editor.RemoveBgFragment;
import app.editor.callbacks.RemoveBackgroundClickListener;
import app.editor.callbacks.BackgroundEditClickListener;
import app.editor.callbacks.AdjustEffectClickListener;
import app.editor.callbacks.AddFilterEffectAction;
import app.editor.callbacks.ApplyFilterToClipAction;
import app.editor.callbacks.VideoEditFilterClick;
import app.common.dialog.StyleSpec;
import app.common.dialog.TextSticker;
import app.common.dialog.TextStickerEditor;
import app.common.dialog.BubbleTextView;
import app.common.dialog.TextBubbleEditor;
import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterItem;
import app.gl.filterlist.FilterRecord;
import app.editor.callbacks.RefreshPreviewRunnable;
import app.util.common.DisplayUtilKt;
import app.editor.adapter.TransitionAdapter;
import app.editor.callbacks.ClipDuplicateTask;
import app.editor.callbacks.ClipUpdateTask;
import app.editor.callbacks.EditBackClickListener;
import app.editor.callbacks.EditInitRunnable;
import app.editor.callbacks.EditorActionReceiver;
import app.editor.callbacks.RatioClickListener;
import app.editor.callbacks.SplitClickListener;
import app.editor.callbacks.TrimClickListener;
import app.editor.callbacks.TrimOnClickListener;
import app.editor.callbacks.VideoEditDeleteClipTask;
import app.editor.callbacks.VideoListTouchListener;
import app.editor.callbacks.VideoEditScaleClickListener;
import app.editor.callbacks.VideoEditSpeedClickListener;
import app.editor.callbacks.VideoEditStickerClick;
import app.editor.callbacks.BitrateSeekListener;
import app.editor.callbacks.ConfigHideClickListener;
import app.editor.callbacks.ConfigToggleClickListener;
import app.editor.callbacks.ExportCheckClickListener;
import app.editor.callbacks.FpsSeekListener;
import app.editor.callbacks.QualitySeekListener;
import app.editor.callbacks.VideoEditSaveClickListener;
import app.display.StorageHelper;
import app.sticker.LayerState;
import android.preference.PreferenceManager;
import com.warkiz.widget.IndicatorSeekBar;
import java.io.IOException;
import java.text.SimpleDateFormat;
import app.editor.model.StickerInfo;
import app.editor.task.AppConfig;
import app.gl.filterlist.FilterConfig;
import app.io.FileTextReader;
import app.media.utils.MediaUtils;
import app.model.VideoBean;
import app.music.model.toast.ToastUtils;
import app.ui.list.VideoListTouchCallback;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import kotlin.jvm.internal.Ref;

/**
 * The video editor. It is opened with the picked files (video_pathList and editMode), with a
 * draft (video_source=draft, draftIndex) or with a theme or template name; EditInitRunnable reads
 * that intent. The clips stand in the static videoBeanList, in the order they play; the preview
 * plays them joined through one ConcatenatingMediaSource. Trim, split, image duration, speed,
 * scale and ratio open their panel fragments in the content frame; Back keeps the project as a
 * draft in draft.json.
 */
public class VideoEditActivity extends AppCompatActivity implements TrimSplitFragment.ClipListener,
        ImageClipFragment.ImageClipCallback, SpeedFragment.SpeedHost, ScaleFragment.ScaleCallback,
        RatioFragment.OnRatioEditListener, VideoListTouchCallback.ActivityHost,
        TransitionAdapter.TransitionListener, CustomPlayerControlView.ProgressUpdateListener,
        RecordFragment.Host, StickerEditFragment.StickerEditListener, HostFragment.OnStickerClipSelectionChangeListener,
        StickerAnimationFragment.StickerAnimationListener, TransitionFragment.OnTransitionFilterEditListener,
        BottomDialogFragment.BottomDialogListener, AdjustmentFragment.OnAdjustListener,
        FxFragment.FxListener, ArtFxFragment.OnTouchListener,
        AudioEditFragment.ExitListener,
        AnimationFragment.OnAnimationClipSelectionChangeListener, AnimationEditFragment.Host,
        BubbleTextFragment.OnBubbleTextClipSelectionChangeListener, AddTextFragment.TextFragmentHost,
        BackgroundFragment.BackgroundEditListener, RemoveBgFragment.RemoveBgCallback {

    /** How long a picture plays when it is added, in ms. */
    public static final long IMAGE_CLIP_DURATION = 3000L;

    /** The clips, in the order they play. */
    public static Vector<VideoBean> videoBeanList = new Vector<>();
    /** Split points picked but not applied yet; a cancelled split drops them. */
    public static ArrayList<Object> splitList = new ArrayList<>();
    /**
     * Static, so listeners reach handleBack through the class; the activity itself is passed in on
     * each call.
     */
    public static final SharedState Companion = new SharedState();
    /** The music and voice-over tracks as the music panel applied them; the export mixes them. */
    public static ArrayList<AudioTrackItem> musicClips = new ArrayList<>();

    /**
     * Null until it is built (loadDraft builds it for a draft); setClipRange, refreshPlayer,
     * selectClip and pausePlayer check for that.
     */
    public SimpleExoPlayer player;
    /** Every clip's source, joined in the order of videoBeanList. */
    public ConcatenatingMediaSource concatenatedSource;
    /**
     * Runs the delete task, the trim and split follow-ups and the delayed surface reset on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The paths initTimeline turns into clips when no draft is being opened; loadDraft fills it
     * from the draft's videourl_ entries as well.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    /** The panel the editor shows; 0 is the main menus. The intent's editMode sets it first. */
    public int editorState;
    public boolean isFirstEnter;
    /** ResumeTask: the first resume keeps the preview's surface; a set scrollTabsOnResume scrolls the menu strip once (nothing turns it on). */
    public boolean firstResume = true;
    public boolean scrollTabsOnResume;
    /**
     * Made in loadDraft; the item lists below point at its lists, so filling them fills the
     * export's config.
     */
    public FilterConfig filterConfig;
    public ArrayList<FilterConfig.Item> clipItems;
    public ArrayList<FilterConfig.Item> textItems;
    public ArrayList<FilterConfig.Item> musicItems;
    public ArrayList<FilterConfig.Item> filterItems;
    public ArrayList<FilterConfig.Item> fxItems;
    public ArrayList<FilterConfig.Item> soundItems;
    public ArrayList<FilterConfig.Item> selectedItems;
    public ArrayList<FilterConfig.Item> removedItems;
    public ArrayList<FilterConfig.Item> historyItems;

    /**
     * Made by initFragments, which also gives each panel this activity or the views it works on.
     */
    public TrimSplitFragment trimSplitFragment;
    public ImageClipFragment imageClipFragment;
    public SpeedFragment speedFragment;
    public ScaleFragment scaleFragment;
    public RatioFragment ratioFragment;
    /** The music panel: the tracks under the video. */
    public AudioEditFragment mAudioManagerFragment;
    /** The video's own volume, 0..1, for the export. */
    public float orgMusicVolume = 1f;
    /**
     * The panel last shown by showFragment; Back closes it while it is visible, closeEditPanels
     * only hides it, and removeFragment clears it.
     */
    public Fragment currentFragment;
    /** The clip strip under the preview. */
    public TransitionAdapter sectionVideoAdapter;
    /** Drags clips in the clip strip to reorder them. */
    public ItemTouchHelper itemTouchHelper;
    public View speedEffectPanel;
    public View scaleEffectPanel;

    /** The clip a drag in the clip strip started from. */
    public int currentIndex;
    /**
     * Applied to the player in initPlayerView and again on each refreshPlayer; a draft, theme or
     * template sets it.
     */
    public float videoSpeed = 1f;
    /** 0: the ratio frame is filled by the video, 1: the video keeps its shape on a background. */
    public int ratioMode;
    /**
     * Sum of the clip durations in ms, set by rebuildTimeline together with
     * VideoBean.totalDuration.
     */
    public long totalDuration;
    /**
     * Registered in onCreate for the actions listed there and unregistered in onDestroy.
     */
    public EditorActionReceiver actionReceiver;
    /** The clips of the draft being opened, as saved in draft.json. */
    public JSONArray draftClips;
    /**
     * Views found by id, filled on the first lookup by findCachedViewById.
     */
    public final HashMap<Integer, View> viewCache = new HashMap<>();

    /** What the editor shares with the listeners that have no instance at hand. */
    public static final class SharedState {
        /**
         * Back from the editor: the project is kept as a draft (the receiver saves it unless a
         * clip is the empty placeholder video) and the editor closes.
         */
        public final void handleBack(VideoEditActivity activity) {
            // Synchronous, so the receiver's save has run before finish below closes the activity.
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("save_draft_value"));
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        actionReceiver = new EditorActionReceiver(this);
        // The actions the panels and listeners send back to this screen; EditorActionReceiver
        // handles each one.
        IntentFilter actions = new IntentFilter("save_draft_value");
        actions.addAction("go_to_sticker_edit_fragment");
        actions.addAction("restore_fx_filter_status");
        actions.addAction("restore_art_filter_status");
        actions.addAction("RECEIVER_FINISH_ACTIVITY");
        actions.addAction("go_to_music_fragment");
        actions.addAction("restore_sticker_view");
        actions.addAction("restore_imagetype_clip");
        actions.addAction("update_multitrack_item");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actions);
        // Posted rather than run here, so set-up happens on a later pass of the main loop, after
        // onCreate has returned.
        handler.post(new EditInitRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no broadcast reaches the activity while it is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // the preview's render thread ends with it
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).release();
        // The player is null if set-up never got as far as building it.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A panel in front is closed first; the editor itself closes from the main menus.
            if (currentFragment != null && !currentFragment.isHidden()) {
                closeEditPanels();
                showMainControls();
                editorState = 0;
                return true;
            }
            Companion.handleBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findCachedViewById(int id) {
        // A null result is stored too, but HashMap.get then returns null again, so a missing view
        // is looked up anew on each call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // ---- set-up, in the order EditInitRunnable calls it ----

    /** Makes a clip for each path of videoPaths, or takes the clips of the draft being opened. */
    public void initTimeline() {
        // The list is static and outlives the activity, so it is emptied before being filled.
        videoBeanList.clear();
        // A draft's clips are rebuilt from their saved fields instead of probing the files again.
        if (draftClips != null) {
            for (int i = 0; i < draftClips.length(); i++) {
                videoBeanList.add(readClip(draftClips.optJSONObject(i)));
            }
        } else {
            for (String path : videoPaths) {
                videoBeanList.add(createClip(path));
            }
        }
        // One child per clip, in list order, so child i of the joined source always plays clip i.
        concatenatedSource = new ConcatenatingMediaSource();
        for (VideoBean bean : videoBeanList) {
            concatenatedSource.addMediaSource(bean.mediaSource);
        }
        // Gives each clip its place on the timeline and sets the total.
        rebuildTimeline();
    }

    public void initViews() {
        RecyclerView clipStrip = (RecyclerView) findCachedViewById(R.id.rv_videolist);
        // A horizontal strip, one item per clip.
        clipStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        speedEffectPanel = findCachedViewById(R.id.ll_speed_layout);
        stickerLayout = (StickerLayout) findCachedViewById(R.id.sticker_layout);
        scaleEffectPanel = findCachedViewById(R.id.ll_scale_layout);
        // The preview draws into this texture view; scale and shift move it.
        GlPlayerView playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        // The texture view is made only once, so a second call does not add another.
        if (playerView.textureView == null) {
            playerView.textureView = new TextureView(this);
            playerView.containerLayout.addView(playerView.textureView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // the render thread starts when the texture view's surface is made
            playerView.textureView.setSurfaceTextureListener(playerView);
        }
    }

    public void initListeners() {
        findCachedViewById(R.id.edit_back).setOnClickListener(new EditBackClickListener(this));
        findCachedViewById(R.id.ll_trim_layout).setOnClickListener(new TrimOnClickListener(this));
        findCachedViewById(R.id.ll_split_layout).setOnClickListener(new SplitClickListener(this));
        findCachedViewById(R.id.ll_duration_layout).setOnClickListener(new TrimClickListener(this));
        // Posted to the handler, so the delete runs after the click handler has returned.
        findCachedViewById(R.id.ll_delete_layout).setOnClickListener(v -> handler.post(new VideoEditDeleteClipTask(this)));
        findCachedViewById(R.id.ll_speed_layout).setOnClickListener(new VideoEditSpeedClickListener(this));
        findCachedViewById(R.id.ll_scale_layout).setOnClickListener(new VideoEditScaleClickListener(this));
        findCachedViewById(R.id.ll_ratio_layout).setOnClickListener(new RatioClickListener(this));
        findCachedViewById(R.id.edit_music).setOnClickListener(new VideoEditSwitchState19Click(this));
        findCachedViewById(R.id.ll_sticker_layout).setOnClickListener(new VideoEditStickerClick(this));
        // The export panel's bars and buttons are set up with the rest.
        initExport();
    }

    /** The menus show the buttons of the main state: picture clips get a duration button. */
    public void initMenus() {
        // State 0 is the main menus, so switchPanel shows the trim, split or duration buttons for
        // the current clip.
        editorState = 0;
        showMainControls();
    }

    /** Adds every panel hidden into the content frame, so showing one later is a plain show. */
    public void initFragments() {
        trimSplitFragment = new TrimSplitFragment();
        trimSplitFragment.listener = this;
        trimSplitFragment.playerControlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        imageClipFragment = new ImageClipFragment();
        imageClipFragment.listener = this;
        speedFragment = new SpeedFragment();
        speedFragment.host = this;
        speedFragment.playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        scaleFragment = new ScaleFragment();
        scaleFragment.host = this;
        scaleFragment.playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        ratioFragment = new RatioFragment();
        mAudioManagerFragment = new AudioEditFragment();
        mAudioManagerFragment.callback = this;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All are added and hidden in one transaction; commitNow attaches them before the sticker
        // and animation set-up below runs.
        for (Fragment fragment : new Fragment[]{trimSplitFragment, imageClipFragment, speedFragment, scaleFragment, ratioFragment, mAudioManagerFragment}) {
            transaction.add(R.id.content, fragment);
            transaction.hide(fragment);
        }
        transaction.commitNow();
        initStickerFragments();
        initAnimationFragments();
        // The frame stays hidden until showFragment makes it visible for a panel.
        findCachedViewById(R.id.content).setVisibility(View.GONE);
        // Runs after the rest, while restoreEnabled still holds the value loadDraft gave it.
        initEffectFragments();
    }

    public void initAdapters() {
        // The adapter holds the static list itself, so edits to videoBeanList appear after
        // notifyDataSetChanged.
        sectionVideoAdapter = new TransitionAdapter(R.layout.video_section_item, videoBeanList);
        sectionVideoAdapter.listener = this;
        RecyclerView clipStrip = (RecyclerView) findCachedViewById(R.id.rv_videolist);
        clipStrip.setAdapter(sectionVideoAdapter);
        VideoListTouchCallback touchCallback = new VideoListTouchCallback(sectionVideoAdapter);
        touchCallback.activityHost = this;
        // Drags go through touchCallback, which reports moves back through activityHost so the
        // clip list and the joined source can follow.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(clipStrip);
        // A second listener on the strip handles taps on the clips themselves.
        clipStrip.addOnItemTouchListener(new VideoListTouchListener(clipStrip, this));
    }

    /** Hands the player, the joined source and the clip list to the preview and its controls. */
    public void initPlayerView() {
        GlPlayerView playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        // The player must already exist; the preview and the controls get the same player, clip
        // list, source and adapter, so a change made through one shows in the other.
        playerView.setPlayer(player);
        playerView.setVideoBeanList(videoBeanList);
        playerView.setConcatenatingMediaSource(concatenatedSource);
        playerView.setSectionVideoAdapter(sectionVideoAdapter);
        CustomPlayerControlView controlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        controlView.setPlayer(player);
        controlView.setVideoBeanList(videoBeanList);
        controlView.setSectionAdapter(sectionVideoAdapter);
        controlView.setClipFragment(trimSplitFragment);
        controlView.setAudioManagerFragment(mAudioManagerFragment);
        controlView.setProgressUpdateListener(this);
        controlView.setConcatenatingMediaSource(concatenatedSource);
        // Only the speed changes; pitch stays at 1.
        player.setPlaybackParameters(new PlaybackParameters(videoSpeed, 1));
    }

    // ---- clips ----

    /** A clip for a picked file: a picture plays IMAGE_CLIP_DURATION, a video its whole length. */
    public VideoBean createClip(String path) {
        VideoBean bean = new VideoBean();
        bean.mediaPath = path;
        bean.title = new File(path).getName();
        // The file itself decides between the picture and the video branch.
        bean.isImage = MediaUtils.isImageFile(path);
        if (bean.isImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the size is read; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            bean.duration = IMAGE_CLIP_DURATION;
            // A failed decode leaves outHeight at 0 or below, giving ratio 1; a 4000x3000 photo
            // gives 1.333.
            bean.originalRatio = options.outHeight > 0 ? (float) options.outWidth / options.outHeight : 1f;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // A missing value counts as 0; a non-numeric one throws NumberFormatException,
                // which the catch below takes.
                bean.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                bean.rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                float width = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                float height = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // A video shot upright is stored sideways with a rotation of 90 or 270.
                if (bean.rotation == 90 || bean.rotation == 270) {
                    float swap = width;
                    width = height;
                    height = swap;
                }
                bean.originalRatio = height > 0 ? width / height : 1f;
            } catch (Exception e) {
                // The clip is still returned with whatever fields were set, for example duration 0
                // when the file could not be read.
                ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    // The release runs either way; its own failure is dropped.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // A new clip starts untrimmed: its trim bar and its window in the file both span 0 to
        // duration.
        bean.initialDuration = bean.duration;
        bean.trimStartTime = 0;
        bean.trimEndTime = bean.duration;
        bean.startTimeInUrl = 0;
        bean.endTimeInUrl = bean.duration;
        bean.ratio = bean.originalRatio;
        // Both fields get the same source at first.
        bean.mediaSource = bean.originalMediaSource = clipSource(bean, bean.startTimeInUrl, bean.endTimeInUrl);
        return bean;
    }

    private static long parseLong(String value) {
        // Null counts as 0; a non-numeric string throws to the caller.
        return value == null ? 0L : Long.parseLong(value);
    }

    /** The part from startMs to endMs of a clip's file; a picture is silence that long. */
    public ClippingMediaSource clipSource(VideoBean bean, long startMs, long endMs) {
        MediaSource whole;
        if (bean.isImage) {
            // The silence lasts until endMs, given in µs, so the window startMs to endMs lies
            // inside it; a 0 to 3000 ms picture gives 3,000,000 µs of silence.
            whole = new SilenceMediaSource(endMs * 1000L);
        } else {
            whole = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this))
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(bean.mediaPath))));
        }
        // ClippingMediaSource takes µs, so the ms bounds are multiplied by 1000.
        return new ClippingMediaSource(whole, startMs * 1000L, endMs * 1000L);
    }

    /**
     * Cuts clip index to the handles start and end (ms on its trim bar): its source is swapped in
     * the joined source, then ClipUpdateTask moves its window in the file and the timeline.
     */
    public void trimClip(long start, long end, int index) {
        VideoBean bean = videoBeanList.get(index);
        // The handle's shift from the old trim start moves the file window by the same amount:
        // startTimeInUrl 2000, trimStartTime 0, handles 1000 and 4000 give a window from 3000 to
        // 6000.
        long startInUrl = bean.startTimeInUrl + (start - bean.trimStartTime);
        ClippingMediaSource source = clipSource(bean, startInUrl, startInUrl + end - start);
        Ref.ObjectRef<Handler> handlerRef = new Ref.ObjectRef<>();
        handlerRef.element = handler;
        // The old child is removed first; ClipUpdateTask, called back once the removal is done,
        // goes on with the new source, and it takes the handler wrapped in a Ref.ObjectRef.
        concatenatedSource.removeMediaSource(index, handler, new ClipUpdateTask(this, index, source, handlerRef, end, start));
        // Posted, so the player is rebuilt after this call returns.
        handler.post(this::refreshPlayer);
    }

    /**
     * Splits the clip the split panel shows at position (ms into the clip): its head is added in
     * front of it and ClipDuplicateTask puts the tail after the head and takes the clip out.
     */
    public void splitClip(long position) {
        // currentTurnedOnlyIndex is the clip the split panel shows, not necessarily the one the
        // strip selected.
        VideoBean clip = videoBeanList.get(VideoBean.currentTurnedOnlyIndex);
        // A cut at 0 or at the end would leave an empty part, so it is refused.
        if (position <= 0 || position >= clip.duration) {
            ToastUtils.makeText(this, "Clip is too short to Split", Toast.LENGTH_SHORT).show();
            return;
        }
        // ClipDuplicateTask works from selectedIndex, so it is pointed at the clip being split.
        VideoBean.selectedIndex = VideoBean.currentTurnedOnlyIndex;
        // Example: window 1000 to 9000 split at 3000 gives a head from 1000 to 4000 and a tail
        // from 4000 to 9000.
        ClippingMediaSource head = clipSource(clip, clip.startTimeInUrl, clip.startTimeInUrl + position);
        ClippingMediaSource tail = clipSource(clip, clip.startTimeInUrl + position, clip.endTimeInUrl);
        Ref.ObjectRef<VideoBean> clipRef = new Ref.ObjectRef<>();
        clipRef.element = clip;
        Ref.ObjectRef<Handler> handlerRef = new Ref.ObjectRef<>();
        handlerRef.element = handler;
        // The cut is applied now, so any pending split points are dropped.
        splitList.clear();
        // The panel closes and the menus come back before the sources change.
        hideFragment(trimSplitFragment);
        findCachedViewById(R.id.content).setVisibility(View.GONE);
        showMainControls();
        // The head goes in at the clip's own index, pushing the original to index + 1;
        // ClipDuplicateTask runs once the insert is done.
        concatenatedSource.addMediaSource(VideoBean.selectedIndex, head, handler,
                new ClipDuplicateTask(this, position, clipRef, head, tail, handlerRef));
    }

    /** Plays only this clip, from the start of the part of its file its trim bar spans. */
    public void loadClip(VideoBean bean) {
        // Example: startTimeInUrl 3000 with trimStartTime 1000 plays from 2000 in the file, for
        // the clip's initialDuration.
        long from = bean.startTimeInUrl - bean.trimStartTime;
        // Paused first, so prepare does not start playback on its own.
        player.setPlayWhenReady(false);
        player.setMediaSource(clipSource(bean, from, from + bean.initialDuration));
        player.prepare();
    }

    /** The preview and its controls show this clip alone, as the split panel plays it. */
    public void bindVideoBean(VideoBean bean) {
        // indexOf gives -1 for a clip not in the list; the index is then left as it was, but the
        // ratio is still applied.
        int index = videoBeanList.indexOf(bean);
        if (index >= 0) {
            CustomPlayerControlView.currentVideoIndex = index;
        }
        resetResolution(bean.ratioName, bean.ratio, bean);
    }

    /** Back to the start of the joined clips, paused. */
    public void resetPlayback() {
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).resetPreview();
    }

    /** Keeps the preview of the clip being trimmed between the handles. */
    public void setClipRange(long start, long end, boolean play) {
        if (player == null) {
            return;
        }
        // The seek stays inside the window now playing, so start is a time within that clip.
        player.seekTo(player.getCurrentWindowIndex(), start);
        player.setPlayWhenReady(play);
    }

    /** Puts each clip after the one before it on the timeline and sums the total. */
    public void rebuildTimeline() {
        // Example: clips of 3000 and 5000 ms get 0 to 3000 and 3000 to 8000, total 8000.
        long offset = 0L;
        for (VideoBean bean : videoBeanList) {
            bean.timelineStart = offset;
            bean.timelineEnd = offset + bean.duration;
            offset += bean.duration;
        }
        totalDuration = offset;
        VideoBean.totalDuration = offset;
    }

    /** The clip strip, the timeline and the controls follow the clip list again. */
    public void refreshClips() {
        rebuildTimeline();
        // The adapter is null until initAdapters has run.
        if (sectionVideoAdapter != null) {
            sectionVideoAdapter.notifyDataSetChanged();
        }
        CustomPlayerControlView controlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        // The controls are skipped until initPlayerView has given them the clip list.
        if (controlView != null && controlView.videoBeanList != null) {
            controlView.recalculateTotalDuration();
        }
    }

    /** The preview plays the joined clips again, from where the controls stand. */
    public void refreshPlayer() {
        // Does nothing before the player or the joined source exists.
        if (player == null || concatenatedSource == null) {
            return;
        }
        player.setPlayWhenReady(false);
        // false keeps the current position, so the preview stays where the controls stand.
        player.setMediaSource(concatenatedSource, false);
        player.prepare();
        // Reapplied after prepare, so the preview keeps the project's speed.
        player.setPlaybackParameters(new PlaybackParameters(videoSpeed, 1));
    }

    public void updateProgress() {
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).updateProgress();
    }

    public void selectClip(int index) {
        // An out-of-range index is ignored.
        if (index < 0 || index >= videoBeanList.size()) {
            return;
        }
        CustomPlayerControlView.currentVideoIndex = index;
        currentIndex = index;
        if (player != null) {
            // The window index equals the clip index, since the joined source mirrors the list.
            player.seekTo(index, 0L);
        }
        sectionVideoAdapter.notifyDataSetChanged();
        showMainControls();
    }

    public void selectFirstClip() {
        selectClip(0);
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void seekTo(long position) {
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).seekToPosition(position);
    }

    /** Plays from the start of the clip at index. */
    public void seekToClip(int index) {
        long start = 0;
        // Example: durations 3000 and 5000 put clip 2 at 8000; an index past the end gives the
        // total.
        for (int i = 0; i < index && i < videoBeanList.size(); i++) {
            start += videoBeanList.get(i).duration;
        }
        seekTo(start);
    }

    public long getCurrentPosition() {
        return ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).getTotalCurrentPosition();
    }

    /** Scrolls the clip strip to the clip at position. */
    public void scrollTimelineTo(int position) {
        ((RecyclerView) findCachedViewById(R.id.rv_videolist)).scrollToPosition(position);
    }

    /** The surface is handed to the player again after a clip change, after delayMs. */
    public void resetSurface(int delayMs) {
        GlPlayerView playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        // The player and the surface are checked when the delay has passed, since either may be
        // gone by then.
        handler.postDelayed(() -> {
            if (player != null && playerView.surface != null) {
                player.setVideoSurface(playerView.surface);
            }
        }, delayMs);
    }

    /** The preview takes the ratio of the clip now playing. */
    public void resetResolution(String ratioName, float ratio, VideoBean bean) {
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).setRatio(ratioName, ratio, bean);
    }

    public void onPlaybackRestart(int delayMs) {
        resetSurface(delayMs);
    }

    // ---- panels ----

    /** Shows a panel fragment in the content frame, in front of the menus. */
    public void showFragment(Fragment fragment) {
        findCachedViewById(R.id.content).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The panel in front is hidden unless it is this one or is no longer added.
        if (currentFragment != null && currentFragment != fragment && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }
        // A panel not yet added is added hidden and committed now, so the show in the next
        // transaction acts on an attached fragment.
        if (!fragment.isAdded()) {
            transaction.add(R.id.content, fragment).hide(fragment);
            transaction.commitNow();
            transaction = getSupportFragmentManager().beginTransaction();
        }
        transaction.show(fragment);
        // commit, not commitNow, so the panel appears on a later pass of the main loop.
        transaction.commit();
        currentFragment = fragment;
        // The menus give way to the panel.
        hidePanels();
    }

    // ---- music ----

    /** Opens the music panel over the paused video. */
    public void showMusicFragment() {
        // The video is paused so the music panel's tracks can be heard alone.
        pausePlayer();
        showFragment(mAudioManagerFragment);
        // The music state, 19.
        editorState = 19;
    }

    /** The music panel's exit button: the panel closes, the tracks stay as they were last applied. */
    @Override
    public void onExitRequested() {
        // Any audio the panel is playing stops before it closes.
        mAudioManagerFragment.pauseAllAudio();
        closeEditPanels();
        showMainControls();
        editorState = 0;
    }

    /** The video's own volume, 0..100, in the preview and for the export. */
    public void setVideoVolume(int volume) {
        // Example: 50 gives 0.5, the value the export also takes.
        orgMusicVolume = volume / 100f;
        if (player != null) {
            player.setVolume(orgMusicVolume);
        }
    }

    /** MusicActivity's answer to the music panel: "audio_data_list" = [path, title]. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioEditFragment.REQUEST_MUSIC && resultCode == RESULT_OK && data != null) {
            ArrayList<String> audioData = data.getStringArrayListExtra("audio_data_list");
            // Both the path and the title are needed; the panel is shown first so it is in front
            // when the track is added.
            if (audioData != null && audioData.size() >= 2) {
                showMusicFragment();
                mAudioManagerFragment.addMusic(audioData.get(0), audioData.get(1));
            }
        }
    }

    public void hideFragment(Fragment fragment) {
        // A fragment not added, or null, is skipped.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // Cleared so Back does not test a fragment that is gone.
        if (fragment == currentFragment) {
            currentFragment = null;
        }
    }

    /** The menus make way for a panel. */
    public void hidePanels() {
        setMenuVisibility(View.GONE);
    }

    /** The panel in front closes. */
    public void closeEditPanels() {
        // currentFragment is hidden but kept, which onKeyDown relies on.
        hideFragment(currentFragment);
        findCachedViewById(R.id.content).setVisibility(View.GONE);
    }

    /** Back to the main state: the menus and the play controls show. */
    public void showMainControls() {
        setMenuVisibility(View.VISIBLE);
        CustomPlayerControlView controlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        controlView.showSeekBarLayout();
        controlView.showPlayButton();
        // Panel 0 shows the trim, split or duration buttons for the clip now playing.
        switchPanel(0);
    }

    public void setMenuVisibility(int visibility) {
        findCachedViewById(R.id.ll_edit_menu).setVisibility(visibility);
        findCachedViewById(R.id.ll_effect_item).setVisibility(visibility);
    }

    /**
     * Shows the buttons for the clip now playing: a picture has a duration button where a
     * video has trim and split (panel 0); any other panel hides them.
     */
    public void switchPanel(int panel) {
        // An index past the end counts as a video. Example: on panel 0 a video shows trim and
        // split, a picture only duration.
        boolean image = CustomPlayerControlView.currentVideoIndex < videoBeanList.size()
                && videoBeanList.get(CustomPlayerControlView.currentVideoIndex).isImage;
        findCachedViewById(R.id.ll_trim_layout).setVisibility(panel == 0 && !image ? View.VISIBLE : View.GONE);
        findCachedViewById(R.id.ll_split_layout).setVisibility(panel == 0 && !image ? View.VISIBLE : View.GONE);
        findCachedViewById(R.id.ll_duration_layout).setVisibility(panel == 0 && image ? View.VISIBLE : View.GONE);
    }

    /** Shows one item of the effect menu, the one whose panel just closed. */
    public void showEffectPanel(View panel) {
        findCachedViewById(R.id.ll_effect_item).setVisibility(View.VISIBLE);
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the scale panel with the values it keeps. */
    public void showScalePanel() {
        showFragment(scaleFragment);
        // The saved values are loaded after the panel is shown.
        scaleFragment.loadSavedValues();
    }

    public void refreshLayout() {
        findCachedViewById(R.id.player_control_view).requestLayout();
        findCachedViewById(R.id.content).requestLayout();
    }

    public void stopPlayback() {
        pausePlayer();
    }

    /** The picture-duration panel closes without a change. */
    public void onImageTrimCancel() {
        hideFragment(imageClipFragment);
        findCachedViewById(R.id.content).setVisibility(View.GONE);
        showMainControls();
        editorState = 0;
    }

    // ---- ratio ----

    @Override
    public void onRatioPreviewed(String ratio, float value) {
        // Only the preview of the current clip changes; nothing is stored until onRatioChanged.
        VideoBean bean = videoBeanList.get(CustomPlayerControlView.currentVideoIndex);
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).setRatio(ratio, value, bean);
    }

    /** Every clip takes the chosen ratio; "original" gives each clip its own again. */
    @Override
    public void onRatioChanged(String ratio, float value) {
        for (VideoBean bean : videoBeanList) {
            bean.ratioName = ratio;
            // Example: with original, a 16:9 clip keeps 1.78 and a portrait clip 0.56; any other
            // ratio gives every clip the same value.
            bean.ratio = "original".equals(ratio) ? bean.originalRatio : value;
        }
        closeEditPanels();
        showMainControls();
        editorState = 0;
    }

    @Override
    public void onRatioModelChanged(int model) {
        // Kept for the draft, which saveDraft writes.
        ratioMode = model;
    }

    // ---- drafts ----

    private File draftFile() {
        // The file saveDraft writes, loadDraft reads and MainActivity checks on resume.
        return new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
    }

    /**
     * Keeps the project in draft.json: a new project gets a new id (the time now) at the end of
     * the id list, an opened draft is written over under its own id. DraftActivity lists each
     * draft by its videourl_1 and title; the clips, speed and ratio are read back by loadDraft.
     */
    public void saveDraft() {
        try {
            File file = draftFile();
            String json = FileTextReader.read(file);
            // No file yet gives an empty set of drafts.
            JSONObject drafts = json == null ? new JSONObject() : new JSONObject(json);
            JSONArray ids = drafts.optJSONArray("id");
            if (ids == null) {
                ids = new JSONArray();
            }
            // Example: a new project saved now gets the current time as its id, while an opened
            // draft keeps its draftIndex and is written over.
            String id = AppConfig.newProject || AppConfig.draftIndex == null
                    ? String.valueOf(System.currentTimeMillis()) : AppConfig.draftIndex;
            // Null for a new id, which later decides whether the id is appended to the list.
            JSONObject old = drafts.optJSONObject(id);
            JSONObject draft = new JSONObject();
            // videoSize and videourl_1 to videourl_n are what loadDraft reads to rebuild
            // videoPaths.
            draft.put("videoSize", videoBeanList.size());
            for (int i = 0; i < videoBeanList.size(); i++) {
                draft.put("videourl_" + (i + 1), videoBeanList.get(i).mediaPath);
            }
            // A new draft takes its title from the first clip's file name without its last
            // extension: clip.mp4 gives clip. An empty clip list makes get(0) throw, which the
            // catch below turns into a toast.
            String title = old != null ? old.optString("title") : new File(videoBeanList.get(0).mediaPath).getName().replaceAll("\\.[^.]*$", "");
            draft.put("title", title);
            JSONArray clips = new JSONArray();
            for (VideoBean bean : videoBeanList) {
                clips.put(writeClip(bean));
            }
            draft.put("clips", clips);
            draft.put("videoSpeed", videoSpeed);
            draft.put("ratioMode", ratioMode);
            draft.put("videoVolume", orgMusicVolume);
            JSONArray audios = new JSONArray();
            // Each music and voice track the music panel holds, with its offsets, span and level.
            for (ClipInfo info : AudioEditFragment.audioInfos) {
                audios.put(new JSONObject().put("path", info.url).put("title", info.title)
                        .put("sourceOffset", info.sourceOffset).put("unclippedEnd", info.unclippedEnd)
                        .put("duration", info.duration).put("startTime", info.startTime)
                        .put("endTime", info.endTime).put("level", info.speed));
            }
            draft.put("audioList", audios);
            // the adjust panel's values and the FX and art ranges, which the panels restore
            keepAdjustValues();
            JSONArray adjusts = new JSONArray();
            for (AppConfig.AdjustParam param : AppConfig.adjustParams) {
                adjusts.put(new JSONObject().put("name", param.name).put("value", param.value));
            }
            draft.put("adjustList", adjusts);
            draft.put("fxList", writeRanges(AppConfig.fxFilterList));
            draft.put("artList", writeRanges(AppConfig.artFilterList));
            // the background, which the background panel's BackgroundLoadRunnable puts back: 2 the picture, 1 the mode without one
            draft.put("backGroundType", backMode == 2 ? 2 : 1).put("backGroundGradientId", backMode).put("backGroundBitmapUrl", backgroundBitmapUrl)
                    .put("backGroundColor", backgroundColor);
            writeOverlays(draft);
            // each picture clip and each clip's own filter, which the picture-clip panel's restore puts back
            JSONArray slots = new JSONArray();
            for (VideoBean bean : videoBeanList) {
                slots.put(new JSONObject().put("hasMedia", bean.isImage).put("isImage", bean.isImage).put("mediaPath", bean.mediaPath)
                        .put("hasFilter", bean.hasFilter).put("filterName", bean.filterName).put("filterId", bean.styleId));
            }
            draft.put("slots", slots);
            // Only a new id is appended, so writing over a draft does not list it twice.
            if (old == null) {
                ids.put(Long.parseLong(id));
            }
            drafts.put(id, draft);
            drafts.put("id", ids);
            // draftSize always equals the number of ids.
            drafts.put("draftSize", ids.length());
            FileTextReader.write(file, drafts.toString());
            // Later saves from this editor write over the same draft instead of making a new one.
            AppConfig.newProject = false;
            AppConfig.draftIndex = id;
        } catch (Exception e) {
            // Any failure, in reading the file or in building the JSON, ends the save with a toast
            // and leaves the file as it was.
            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /** The adjust panel's values into AppConfig.adjustParams, which the draft and the export take. */
    private void keepAdjustValues() {
        // With no adjust panel, adjustParams stays as it was, for example as loadDraft filled it.
        if (adjustPanel != null) {
            AppConfig.adjustParams.clear();
            // The values are in the order of ADJUST_NAMES, so index i gets name i.
            float[] values = {adjustPanel.getBrightness(), adjustPanel.getContrast(), adjustPanel.getWhiteBalance(), adjustPanel.getSaturation(), adjustPanel.getHighlight(),
                    adjustPanel.getShadow(), adjustPanel.getHue(), adjustPanel.getSharpen(), adjustPanel.getVignette(), adjustPanel.getHaze()};
            for (int i = 0; i < values.length; i++) {
                AppConfig.AdjustParam param = new AppConfig.AdjustParam();
                param.name = ADJUST_NAMES[i];
                param.value = values[i];
                AppConfig.adjustParams.add(param);
            }
            // Example: saturation 20 gives a factor of 1.2, and brightness -50 gives 0.5.
            sFValue = adjustPanel.getSaturation() / 100f + 1f;
            lFValue = adjustPanel.getBrightness() / 100f + 1f;
        }
    }

    /**
     * The export's config (the save button hands filterConfig to VideoProgressActivity) from what
     * the panels keep, each list taken by the export stage that draws it as the preview does: the
     * colour filters of the whole video and of clips (items3, the filter stage), the adjust values
     * (items1, with their intensity; sF and lF the saturation and brightness factors), the FX and
     * art ranges (items4 and items2, the timed stages) and each clip's transition into the next
     * (items6, the transition stage).
     */
    private void fillProcessConfig() {
        // items3 is refilled from every filter on the preview's filter list, with its clip index.
        clipItems.clear();
        for (FilterItem filter : ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).filterList.filters) {
            clipItems.add(configItem(filter.filter.getType(), filter.startTime, filter.endTime, filter.filter.clipIndex));
        }
        // The FX ranges go into items4 and the art ranges into items2.
        putRanges(textItems, AppConfig.fxFilterList);
        putRanges(musicItems, AppConfig.artFilterList);
        fxItems.clear();
        for (VideoBean bean : videoBeanList) {
            // Example: a clip ending at 3000 ms with a transition gets an item from 3000 to 4000
            // on the next clip's index.
            if (bean.hasTransition) {
                EffectType type = DisplayUtilKt.createTransition(bean.transition, getApplicationContext()).getType();
                fxItems.add(configItem(type, bean.timelineEnd, bean.timelineEnd + TRANSITION_DURATION, videoBeanList.indexOf(bean) + 1));
            }
        }
        filterItems.clear();
        // The adjust panel's latest values are taken first.
        keepAdjustValues();
        for (AppConfig.AdjustParam param : AppConfig.adjustParams) {
            for (EffectType type : EffectType.values()) {
                // Each value is matched to the EffectType of the same name; a value of 0 adds
                // nothing, so only changed values reach the export.
                if (type.name().equals(param.name) && param.value != 0) {
                    FilterConfig.Item item = configItem(type, 0, VideoBean.ADJUST, 0);
                    item.intensity = param.value;
                    filterItems.add(item);
                }
            }
        }
    }

    /**
     * The FX or art ranges (AppConfig's, the draft's too), oldest first: the export puts each new one
     * in front, made by its name as the panel made it for the preview.
     */
    private void putRanges(ArrayList<FilterConfig.Item> items, ArrayList<AppConfig.FxItem> ranges) {
        items.clear();
        for (AppConfig.FxItem range : ranges) {
            // The type is NONE; the effect is carried by filterName.
            FilterConfig.Item item = configItem(EffectType.NONE, range.startTime, range.endTime, 0);
            item.filterName = range.filterName;
            items.add(item);
        }
    }

    private static FilterConfig.Item configItem(EffectType type, long startTime, long endTime, int clipIndex) {
        FilterConfig.Item item = new FilterConfig.Item();
        item.effectId = type;
        item.startTime = startTime;
        item.endTime = endTime;
        item.clipIndex = clipIndex;
        return item;
    }

    /** The names AdjustSyncTask restores the adjust panel's values by, in the panel's order. */
    private static final String[] ADJUST_NAMES = {"BRIGHTNESS", "CONTRAST", "WHITE_BALANCE", "SATURATION", "HIGHLIGHT", "SHADOWS", "HUE", "SHARPEN", "VIGNETTE", "HAZE"};

    private static JSONArray writeRanges(ArrayList<AppConfig.FxItem> items) throws Exception {
        JSONArray ranges = new JSONArray();
        for (AppConfig.FxItem item : items) {
            // Each range keeps only its name and span in ms.
            ranges.put(new JSONObject().put("filterName", item.filterName).put("startTime", item.startTime).put("endTime", item.endTime));
        }
        return ranges;
    }

    private static void readRanges(JSONArray ranges, ArrayList<AppConfig.FxItem> items) throws Exception {
        // A missing array leaves the list empty.
        items.clear();
        for (int i = 0; ranges != null && i < ranges.length(); i++) {
            AppConfig.FxItem item = new AppConfig.FxItem();
            // getString and getLong throw on a missing field, which ends the whole load.
            item.filterName = ranges.getJSONObject(i).getString("filterName");
            item.startTime = ranges.getJSONObject(i).getLong("startTime");
            item.endTime = ranges.getJSONObject(i).getLong("endTime");
            items.add(item);
        }
    }

    /** The names a draft keeps each animation under, as EditorActionReceiver's restore reads them. */
    private static final Map<Class<?>, String> ANIMATION_NAMES = new HashMap<>();
    static {
        // An effect class missing from this map gives null, and JSONObject.put with a null value
        // leaves the key out, so that animation is not saved.
        ANIMATION_NAMES.put(app.effect.StaticHoldEffect.class, "Animation_None");
        ANIMATION_NAMES.put(app.effect.CircleOrbitCcwEffect.class, "Animation_Slide_Fade_In_L2R");
        ANIMATION_NAMES.put(app.effect.CircleOrbitCwEffect.class, "Animation_Slide_Fade_In_R2L");
        ANIMATION_NAMES.put(app.effect.CircleOrbitInvEffect.class, "Animation_Slide_Fade_In_T2B");
        ANIMATION_NAMES.put(app.effect.CircleOrbitEffect.class, "Animation_Slide_Fade_In_B2T");
        ANIMATION_NAMES.put(app.effect.ZoomFadeInEffect.class, "Animation_Scale_Fade_In_B2S");
        ANIMATION_NAMES.put(app.effect.SawtoothZoomEffect.class, "Animation_Scale_Fade_In_S2B");
        ANIMATION_NAMES.put(app.effect.FadeInEffect.class, "Animation_Fade_In");
        ANIMATION_NAMES.put(app.effect.CircleOrbitCwAltEffect.class, "Animation_Slide_Fade_Out_L2R");
        ANIMATION_NAMES.put(app.effect.CircleOrbitCcwLogEffect.class, "Animation_Slide_Fade_Out_R2L");
        ANIMATION_NAMES.put(app.effect.SlideFadeEffect.class, "Animation_Slide_Fade_Out_T2B");
        ANIMATION_NAMES.put(app.effect.CircleOrbitInvLogEffect.class, "Animation_Slide_Fade_Out_B2T");
        ANIMATION_NAMES.put(app.effect.SawtoothZoomReverseEffect.class, "Animation_Scale_Fade_Out_B2S");
        ANIMATION_NAMES.put(app.effect.ReverseZoomLoopEffect.class, "Animation_Scale_Fade_Out_S2B");
        ANIMATION_NAMES.put(app.effect.FadeOutEffect.class, "Animation_Fade_Out");
        ANIMATION_NAMES.put(app.effect.SpinEffect.class, "Animation_Cycle_RotateRight");
        ANIMATION_NAMES.put(app.effect.ReverseSpinEffect.class, "Animation_Cycle_RotateLeft");
        ANIMATION_NAMES.put(app.effect.WobbleRotateEffect.class, "Animation_Cycle_Pendule");
        ANIMATION_NAMES.put(app.effect.SwayRotateEffect.class, "Animation_Cycle_Wobble");
        ANIMATION_NAMES.put(app.effect.BounceTranslateEffect.class, "Animation_Cycle_Jump");
        ANIMATION_NAMES.put(app.effect.PulseScaleEffect.class, "Animation_Cycle_Pumping");
        ANIMATION_NAMES.put(app.effect.PulseAlphaEffect.class, "Animation_Cycle_Fading");
    }

    /**
     * The stickers, Lottie animations, texts and bubbles, each with its matrix, span, opacity and
     * animations; their viewIds count in the order the restore adds them back.
     */
    private void writeOverlays(JSONObject draft) throws Exception {
        JSONArray stickers = new JSONArray(), lotties = new JSONArray(), texts = new JSONArray(), bubbles = new JSONArray();
        for (StickerItem item : stickerList) {
            JSONObject overlay = new JSONObject();
            float[] m = new float[9];
            // The nine values of the 3x3 matrix, row by row, which readOverlays reads back in the
            // same order.
            item.matrix.getValues(m);
            overlay.put("matrix", new JSONArray(m)).put("startTime", item.startTime).put("endTime", item.endTime)
                    .put("opacity", item.getAlpha()).put("animationDuration", item.effectParam)
                    .put("animationType", item.effectList.isEmpty() ? 0 : item.animateMode == 2 || item.effectList.size() == 1 ? 1 : 2);
            if (!item.effectList.isEmpty()) {
                overlay.put("inAnimation", ANIMATION_NAMES.get(item.effectList.get(0).getClass()));
            }
            if (item.effectList.size() > 1) {
                overlay.put("outAnimation", ANIMATION_NAMES.get(item.effectList.get(1).getClass()));
            }
            if (item instanceof StickerView2 && ((StickerView2) item).source != null) {
                // A StickerView2 without a source is not saved in this array.
                stickers.put(overlay.put("source", ((StickerView2) item).source).put("type", item.isGif ? 1 : 0));
            } else if (item instanceof BubbleView) {
                BubbleView lottie = (BubbleView) item;
                lotties.put(overlay.put("jsonPath", lottie.getAnimationAssetPath()).put("width", (int) item.viewWidth)
                        .put("height", (int) item.viewHeight).put("layerIndex", item.zOrder));
            } else if (item instanceof TextSticker) {
                TextSticker text = (TextSticker) item;
                texts.put(overlay.put("text", text.getText()).put("fontPath", text.getFontPath()).put("textColor", text.getTextColor())
                        .put("textSize", text.textPaint.getTextSize()).put("alignment", text.mAlignment == null ? -1 : text.mAlignment.ordinal()));
            } else if (item instanceof BubbleTextView) {
                BubbleTextView bubble = (BubbleTextView) item;
                bubbles.put(overlay.put("bubblePath", bubble.urls.get(0)).put("text", bubble.text).put("textColor", bubble.fontColor)
                        .put("textSize", bubble.fontSize).put("fontPath", bubble.fontPath == null ? "fonts/Roboto-Regular.ttf" : bubble.fontPath));
            }
        }
        // Example: two stickers and one animation get viewIds 0, 1 and 2, and the first text then
        // gets 3.
        int viewId = 0;
        for (JSONArray kind : new JSONArray[]{stickers, lotties, texts, bubbles}) {
            for (int i = 0; i < kind.length(); i++) {
                kind.getJSONObject(i).put("viewId", viewId++);
            }
        }
        draft.put("stickerList", stickers).put("effectList", lotties).put("textList", texts).put("clipList", bubbles);
    }

    /** The draft's overlays into AppConfig's lists, which EditorActionReceiver's restore adds back. */
    private static void readOverlays(JSONObject draft) throws Exception {
        AppConfig.stickerList.clear();
        AppConfig.effectList.clear();
        AppConfig.textList.clear();
        AppConfig.clipList.clear();
        JSONArray[] kinds = {draft.optJSONArray("stickerList"), draft.optJSONArray("effectList"), draft.optJSONArray("textList"), draft.optJSONArray("clipList")};
        // k picks the kind: 0 stickers, 1 Lottie animations, 2 texts, 3 bubbles.
        for (int k = 0; k < kinds.length; k++) {
            for (int i = 0; kinds[k] != null && i < kinds[k].length(); i++) {
                JSONObject overlay = kinds[k].getJSONObject(i);
                AppConfig.OverlayItem item;
                if (k == 0) {
                    AppConfig.StickerItem sticker = new AppConfig.StickerItem();
                    sticker.source = overlay.getString("source");
                    // The sticker's position within its own list.
                    sticker.index = i;
                    sticker.type = overlay.optInt("type");
                    AppConfig.stickerList.add(sticker);
                    item = sticker;
                } else if (k == 1) {
                    AppConfig.EffectItem lottie = new AppConfig.EffectItem();
                    lottie.jsonPath = overlay.getString("jsonPath");
                    lottie.width = overlay.optInt("width");
                    lottie.height = overlay.optInt("height");
                    lottie.layerIndex = overlay.optInt("layerIndex");
                    AppConfig.effectList.add(lottie);
                    item = lottie;
                } else if (k == 2) {
                    AppConfig.TextItem text = new AppConfig.TextItem();
                    text.text = overlay.getString("text");
                    text.fontPath = overlay.optString("fontPath", null);
                    text.textColor = overlay.optInt("textColor");
                    text.textSize = (float) overlay.optDouble("textSize");
                    text.alignment = overlay.optInt("alignment", -1);
                    AppConfig.textList.add(text);
                    item = text;
                } else {
                    AppConfig.ClipItem bubble = new AppConfig.ClipItem();
                    bubble.bubblePath = overlay.getString("bubblePath");
                    bubble.text = overlay.optString("text");
                    bubble.textColor = overlay.optInt("textColor");
                    bubble.textSize = (float) overlay.optDouble("textSize");
                    bubble.fontPath = overlay.optString("fontPath", null);
                    AppConfig.clipList.add(bubble);
                    item = bubble;
                }
                // Row by row, as writeOverlays saved them.
                JSONArray m = overlay.getJSONArray("matrix");
                item.m11 = (float) m.getDouble(0); item.m12 = (float) m.getDouble(1); item.m13 = (float) m.getDouble(2);
                item.m21 = (float) m.getDouble(3); item.m22 = (float) m.getDouble(4); item.m23 = (float) m.getDouble(5);
                item.m31 = (float) m.getDouble(6); item.m32 = (float) m.getDouble(7); item.m33 = (float) m.getDouble(8);
                item.startTime = overlay.getLong("startTime");
                item.endTime = overlay.getLong("endTime");
                // A missing opacity means fully opaque.
                item.opacity = (float) overlay.optDouble("opacity", 1);
                // getInt throws when viewId is missing, which ends the load.
                item.viewId = overlay.getInt("viewId");
                item.animationDuration = overlay.optLong("animationDuration");
                item.animationType = overlay.optInt("animationType");
                item.inAnimation = overlay.optString("inAnimation");
                item.outAnimation = overlay.optString("outAnimation");
            }
        }
        // The counts follow the lists just filled.
        AppConfig.stickerCount = AppConfig.stickerList.size();
        AppConfig.animationCount = AppConfig.effectList.size();
        AppConfig.textCount = AppConfig.textList.size();
        AppConfig.effectCount = AppConfig.clipList.size();
    }

    private static JSONObject writeClip(VideoBean bean) throws Exception {
        // readClip reads back the same keys.
        return new JSONObject().put("mediaPath", bean.mediaPath).put("isImage", bean.isImage).put("title", bean.title)
                .put("duration", bean.duration).put("initialDuration", bean.initialDuration)
                .put("trimStartTime", bean.trimStartTime).put("trimEndTime", bean.trimEndTime)
                .put("startTimeInUrl", bean.startTimeInUrl).put("endTimeInUrl", bean.endTimeInUrl)
                .put("speed", bean.speed).put("volume", bean.volume).put("rotation", bean.rotation)
                .put("ratio", bean.ratio).put("ratioName", bean.ratioName).put("originalRatio", bean.originalRatio);
    }

    private VideoBean readClip(JSONObject clip) {
        VideoBean bean = new VideoBean();
        bean.mediaPath = clip.optString("mediaPath");
        bean.isImage = clip.optBoolean("isImage");
        bean.title = clip.optString("title");
        bean.duration = clip.optLong("duration");
        bean.initialDuration = clip.optLong("initialDuration");
        bean.trimStartTime = clip.optLong("trimStartTime");
        bean.trimEndTime = clip.optLong("trimEndTime");
        bean.startTimeInUrl = clip.optLong("startTimeInUrl");
        bean.endTimeInUrl = clip.optLong("endTimeInUrl");
        // A missing speed, volume or ratio reads as 1, and a missing ratio name as original.
        bean.speed = (float) clip.optDouble("speed", 1);
        bean.volume = (float) clip.optDouble("volume", 1);
        bean.rotation = clip.optInt("rotation");
        bean.ratio = (float) clip.optDouble("ratio", 1);
        bean.ratioName = clip.optString("ratioName", "original");
        bean.originalRatio = (float) clip.optDouble("originalRatio", 1);
        // The source is rebuilt from the saved window in the file.
        bean.mediaSource = bean.originalMediaSource = clipSource(bean, bean.startTimeInUrl, bean.endTimeInUrl);
        return bean;
    }

    /**
     * Opens the draft with this id, or the newest one when the id is null, and sets the editor up
     * on its clips as EditInitRunnable does for picked files.
     */
    public void loadDraft(String draftIndex) throws Exception {
        JSONObject drafts = new JSONObject(FileTextReader.read(draftFile()));
        JSONArray ids = drafts.getJSONArray("id");
        // With no id the last entry is opened, which is the newest because saveDraft appends new
        // ids.
        String id = draftIndex != null ? draftIndex : ids.get(ids.length() - 1).toString();
        JSONObject draft = drafts.getJSONObject(id);
        AppConfig.draftIndex = id;
        videoPaths = new ArrayList<>();
        // The paths from videourl_1 to videourl_n, as saveDraft numbers them.
        for (int i = 1; i <= draft.getInt("videoSize"); i++) {
            videoPaths.add(draft.getString("videourl_" + i));
        }
        // When this is present, initTimeline builds the clips from it instead of from the paths.
        draftClips = draft.optJSONArray("clips");
        videoSpeed = (float) draft.optDouble("videoSpeed", 1);
        ratioMode = draft.optInt("ratioMode");
        // the music panel's AudioLoadTask puts the volume and the tracks back
        AppConfig.videoVolume = (float) draft.optDouble("videoVolume", 1);
        AppConfig.audioList.clear();
        JSONArray audios = draft.optJSONArray("audioList");
        for (int i = 0; audios != null && i < audios.length(); i++) {
            JSONObject audio = audios.getJSONObject(i);
            AppConfig.AudioItem item = new AppConfig.AudioItem();
            item.path = audio.getString("path");
            item.title = audio.optString("title");
            // Missing numbers read as 0 and a missing level as 1.
            item.sourceOffset = audio.optInt("sourceOffset");
            item.unclippedEnd = audio.optInt("unclippedEnd");
            item.duration = audio.optLong("duration");
            item.startTime = audio.optLong("startTime");
            item.endTime = audio.optLong("endTime");
            item.level = (float) audio.optDouble("level", 1);
            AppConfig.audioList.add(item);
        }
        // the adjust panel's AdjustSyncTask and the FX and art panels' restores put these back
        AppConfig.adjustParams.clear();
        JSONArray adjusts = draft.optJSONArray("adjustList");
        for (int i = 0; adjusts != null && i < adjusts.length(); i++) {
            AppConfig.AdjustParam param = new AppConfig.AdjustParam();
            param.name = adjusts.getJSONObject(i).getString("name");
            param.value = (float) adjusts.getJSONObject(i).getDouble("value");
            AppConfig.adjustParams.add(param);
        }
        readRanges(draft.optJSONArray("fxList"), AppConfig.fxFilterList);
        readRanges(draft.optJSONArray("artList"), AppConfig.artFilterList);
        // The background panel's restore reads these.
        AppConfig.backGroundType = draft.optInt("backGroundType");
        AppConfig.backGroundGradientId = draft.optLong("backGroundGradientId");
        AppConfig.backGroundBitmapUrl = draft.optString("backGroundBitmapUrl", null);
        // A missing colour falls back to the default background colour.
        backgroundColor = draft.optInt("backGroundColor", defaultBackgroundColor);
        readOverlays(draft);
        AppConfig.slots.clear();
        JSONArray slots = draft.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject kept = slots.getJSONObject(i);
            AppConfig.ImageClipItem slot = new AppConfig.ImageClipItem();
            slot.hasMedia = kept.optBoolean("hasMedia");
            slot.isImage = kept.optBoolean("isImage");
            slot.mediaPath = kept.optString("mediaPath");
            slot.hasFilter = kept.optBoolean("hasFilter");
            slot.filterName = kept.optString("filterName", "None");
            slot.filterId = kept.optInt("filterId");
            AppConfig.slots.add(slot);
        }
        // the picture-duration panel, made below, sends the restore for these
        AppConfig.restoreImageClip = true;
        // Example: a draft at speed 1.5 marks the speed as changed; one at 1 does not.
        AppConfig.speedModified = videoSpeed != 1f;
        AppConfig.playbackSpeed = videoSpeed;
        // The player is built here, before initPlayerView hands it to the preview.
        player = new SimpleExoPlayer.Builder(this).build();
        filterConfig = new FilterConfig("-", "");
        // These fields point at the config's own lists, so fillProcessConfig fills the config
        // through them.
        clipItems = filterConfig.items3;
        textItems = filterConfig.items4;
        musicItems = filterConfig.items2;
        filterItems = filterConfig.items1;
        fxItems = filterConfig.items6;
        soundItems = filterConfig.items5;
        selectedItems = new ArrayList<>();
        removedItems = new ArrayList<>();
        historyItems = new ArrayList<>();
        // The timeline comes first, since the views, adapters and player all use the clip list and
        // the joined source it builds.
        initTimeline();
        initViews();
        initListeners();
        initMenus();
        // the panels made now restore the draft's state into themselves
        AppConfig.restoreEnabled = true;
        initFragments();
        // Cleared at once, so panels made later do not restore the draft again.
        AppConfig.restoreEnabled = false;
        initAdapters();
        initPlayerView();
        // The strip, the timeline and the controls follow the loaded clips.
        refreshClips();
    }

    // ---- stickers ----

    /** The stickers, texts and bubbles over the preview, in the order they were added. */
    public ArrayList<StickerItem> stickerList = new ArrayList<>();
    /** The text and effect lists the editor starts with, beside the sticker list; nothing reads them yet. */
    public ArrayList<StickerItem> texts;
    public ArrayList<StickerItem> effects;
    /** The layer over the preview that holds the sticker views. */
    public StickerLayout stickerLayout;
    public int addedStickerCount;
    /** The stickers on the preview now; the sticker button opens the timeline when there are any. */
    public int stickerCount;
    /** The sticker timeline: each sticker's span, moved and trimmed by its handles. */
    public StickerEditFragment stickerEditFragment;
    /**
     * Set to the same object as stickerEditFragment in initStickerFragments.
     */
    public StickerEditFragment timelineFragment;
    /** The sticker picker. */
    public Fragment stickerMenuFragment;
    /** The in, out and cycle animations of a sticker. */
    public StickerAnimationFragment stickerAnimationFragment;

    /**
     * A sticker picked in the sticker panel goes over the preview, in edit, from the playhead for
     * two seconds (to the end at most); an animated one keeps all its frames. At most 60.
     */
    public void addSticker(StickerInfo sticker, boolean animated) {
        // Example: with 60 overlays in the list, a new sticker is refused with a toast.
        if (stickerList.size() >= 60) {
            ToastUtils.makeText(this, "Can not added more than 60 stickers", Toast.LENGTH_SHORT).show();
            return;
        }
        StickerView2 view = new StickerView2(this);
        view.setBitmap(sticker.bitmaps.get(0));
        // A still sticker keeps only its first frame.
        view.bitmapList.addAll(animated ? sticker.bitmaps : sticker.bitmaps.subList(0, 1));
        // An animated sticker with one frame is treated as still.
        view.isGif = animated && sticker.bitmaps.size() > 1;
        // With no path the sticker has no source, and a draft leaves it out of its stickers.
        view.source = sticker.paths.isEmpty() ? null : sticker.paths.get(0);
        stickerLayout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        long start = getCurrentPosition();
        view.setStartTime(start);
        // Example: playhead 9000 in a 10000 ms project gives 9000 to 10000.
        view.setEndTime(Math.min(start + 2000, VideoBean.totalDuration));
        view.setTimeStamp(System.currentTimeMillis());
        view.setInEdit(true);
        view.setOperationListener(new VideoEditBubbleListener(this));
        stickerList.add(view);
        stickerCount++;
        pickedSticker = view;
        // The timeline's list exists only once the fragment's view has been made.
        if (stickerEditFragment.progressRecyclerView != null) {
            stickerEditFragment.progressRecyclerView.addBubbleHandle(stickerList, view);
        }
        addedStickerCount++;
    }

    /** The sticker timeline (StickerEditFragment) is added hidden, the sticker picker beside it. */
    public void initStickerFragments() {
        stickerEditFragment = new StickerEditFragment();
        stickerEditFragment.playerControlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        stickerEditFragment.stickers = stickerList;
        stickerAnimationFragment = new StickerAnimationFragment();
        stickerAnimationFragment.stickers = stickerList;
        stickerEditFragment.videoBeans = videoBeanList;
        // Both fields refer to this one sticker timeline.
        timelineFragment = stickerEditFragment;
        // The sticker panel: the sets that come with the app and the content server's packs.
        stickerMenuFragment = new HostFragment();
        // Only the timeline is added now; the picker and the animation panel are added the first
        // time showFragment shows them.
        getSupportFragmentManager().beginTransaction().add(R.id.content, stickerEditFragment).hide(stickerEditFragment).commitNow();
    }

    /** Takes the sticker off the preview, the list and the timeline. */
    public void deleteStickerView(StickerItem sticker) {
        stickerLayout.removeView(sticker);
        // The count drops only if the sticker was in the list.
        if (stickerList.remove(sticker)) {
            stickerCount--;
        }
        if (stickerEditFragment.progressRecyclerView != null) {
            stickerEditFragment.progressRecyclerView.removeBubbleHandle(sticker);
        }
    }

    // ---- a draft's overlays, put back by EditorActionReceiver's restore ----

    /** The animation panel, which puts a draft's animations back on the overlays by their viewId. */
    public StickerAnimationFragment getAnimationFragment() {
        return stickerAnimationFragment;
    }

    /** A draft's image sticker from its frame file (source, a path or an asset), where it stood. */
    public void addStickerView(String source, int index, int type, long startTime, long endTime, Matrix matrix) {
        StickerView2 view = new StickerView2(this);
        // A path that exists on disk is decoded from the file; anything else is loaded as an
        // asset.
        Bitmap frame = new File(source).exists() ? BitmapFactory.decodeFile(source) : StickerAdapter3.loadAssetBitmap(this, source);
        view.setBitmap(frame);
        view.bitmapList.add(frame);
        view.source = source;
        view.setOperationListener(new VideoEditBubbleListener(this));
        placeOverlay(view, stickerLayout, matrix, startTime, endTime);
    }

    /** A draft's Lottie animation, from a file or an asset, with its size, layer and opacity. */
    public void addLottieView(String path, boolean fromFile, Bitmap thumb, int width, int height, Matrix matrix, long startTime, long endTime, int layerIndex, float opacity) throws Exception {
        BubbleView view = new BubbleView(this);
        // Loaded synchronously, from the file or from the assets.
        view.setComposition(fromFile ? LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(path), null).getValue()
                : LottieCompositionFactory.fromAssetSync(this, path).getValue());
        view.setThumbBitmap(thumb);
        view.setAnimationAssetPath(path);
        view.setFromFile(fromFile);
        view.setFromNet(!fromFile);
        view.setAnimation(true);
        view.setOperationListener(new VideoEditBubbleSelectListener(this));
        view.viewWidth = width;
        view.viewHeight = height;
        view.zOrder = layerIndex;
        view.setAlpha(opacity);
        // Animations go on their own layer, not on the sticker layer.
        placeOverlay(view, animationLayout, matrix, startTime, endTime);
        animationCount++;
    }

    /** A draft's text with its font, colour, size and alignment (an ordinal of Layout.Alignment, -1 none). */
    public void addTextView(String text, String fontPath, Matrix matrix, int textColor, float textSize, long startTime, long endTime, int alignment) {
        TextSticker view = new TextSticker(this, text, 0, 0);
        view.setFontPathFromAsset(fontPath);
        view.textPaint.setTextSize(textSize);
        view.mStrokepaint.setTextSize(textSize);
        view.setTextColor(textColor);
        if (alignment >= 0) {
            // -1 keeps the default alignment; any other value is the saved ordinal.
            view.setAlignment(Layout.Alignment.values()[alignment]);
        }
        view.setText(text);
        view.setOperationListener(new LoggingStickerListener(this));
        placeOverlay(view, stickerLayout, matrix, startTime, endTime);
    }

    /** A draft's bubble text: its bubble image, text, colour, size, font, bubble and opacity. */
    public void addBubbleView(String bubblePath, String text, int textColor, float textSize, Matrix matrix, long startTime, long endTime, String fontPath, int bubbleIndex, float opacity) {
        BubbleTextView view = new BubbleTextView(this, textColor, 500L, bubbleIndex);
        // The layer's measured width is taken at the time of the call.
        view.screenWidth = stickerLayout.getMeasuredWidth();
        view.setBitmap(new File(bubblePath).exists() ? BitmapFactory.decodeFile(bubblePath) : StickerAdapter3.loadAssetBitmap(this, bubblePath));
        // The bubble's path is kept as its first url, which writeOverlays saves as bubblePath.
        view.setUrls(new ArrayList<>(Collections.singletonList(bubblePath)));
        view.setFontPath(fontPath);
        view.fontSize = textSize;
        view.setText(text);
        view.setAlign(Paint.Align.CENTER);
        view.setAlpha(opacity);
        view.setOperationListener(new LoggingBubbleListener(this));
        placeOverlay(view, stickerLayout, matrix, startTime, endTime);
    }

    /** An overlay on its layer, the list and both timelines, with the next viewId. */
    private void placeOverlay(StickerItem view, ViewGroup layer, Matrix matrix, long startTime, long endTime) {
        layer.addView(view, new ViewGroup.LayoutParams(-1, -1));
        // The saved matrix is copied in after the view is added.
        view.matrix.set(matrix);
        view.setStartTime(startTime);
        view.setEndTime(endTime);
        view.setTimeStamp(System.currentTimeMillis());
        stickerList.add(view);
        if (stickerEditFragment.progressRecyclerView != null) {
            stickerEditFragment.progressRecyclerView.addBubbleHandle(stickerList, view);
        }
        // The overlay goes on the multi-track timeline too.
        multiTrackEditFragment.addBubble(stickerList, view);
        // Example: nextBubbleID 3 gives this overlay viewId 3, and the next one gets 4.
        registerBubble(view);
        nextBubbleID++;
    }

    // ---- the sticker timeline's buttons ----

    @Override
    public void addSticker() {
        // Cleared, so a cancel in the picker has no sticker to take off.
        pickedSticker = null;
        showFragment(stickerMenuFragment);
    }

    /** The image sticker touched last on the preview (its listener, VideoEditBubbleListener). */
    public StickerItem currentSticker;

    /** A touched sticker becomes the selected one, as a tapped animation does. */
    public void selectSticker(StickerItem sticker) {
        selectBubble(sticker);
    }

    /** The sticker picked last in the sticker panel, which the panel's cancel takes off again. */
    public StickerItem pickedSticker;

    /** The sticker panel's confirm and cancel close it on the sticker timeline. */
    @Override
    public void onClipSelectionChanged(boolean isClipSelected) {
        if (!isClipSelected) {
            pickedSticker = null;
            showFragment(stickerEditFragment);
            // State 10, the sticker timeline.
            editorState = 10;
        }
    }

    // ---- text ----
    /** The text sticker that the text editor changes. */
    public TextSticker currentTextSticker;
    /** The text editor (input, font, colour), a popup made with the first text. */
    public TextStickerEditor textStickerEditor;

    /** The text panel: its first row adds a text, the others a bubble text (BubbleTextFragment). */
    public BubbleTextFragment bubbleTextFragment;
    /** The texts over the preview, as the text panel (AddTextFragment) lists them. */
    public ArrayList<String> renderedTextList = new ArrayList<>();

    /** The bubble text that the bubble editor (TextBubbleEditor, a popup) changes. */
    public BubbleTextView contentText;
    public TextBubbleEditor textBubbleEditor;

    /** The text panel, made the first time it opens or a draft's texts count into it. */
    public BubbleTextFragment getBubbleTextFragment() {
        if (bubbleTextFragment == null) {
            // Made on first use, so the text button and a draft's restore get the same panel.
            bubbleTextFragment = new BubbleTextFragment();
        }
        return bubbleTextFragment;
    }

    /** The timeline's text button opens the text panel. */
    @Override
    public void addText() {
        showFragment(getBubbleTextFragment());
    }

    /** The text panel closes back to the timeline. */
    @Override
    public void onBubbleTextClipSelectionChanged(boolean beingUsed) {
        if (!beingUsed) {
            showFragment(stickerEditFragment);
        }
    }

    /** A sticker, text or bubble just added is the one in edit. */
    public void onStickerAdded(StickerItem sticker) {
        for (StickerItem item : stickerList) {
            // Only the given overlay stays in edit; every other one leaves it.
            item.setInEdit(item == sticker);
        }
    }

    /** Opens the text editor (input, font, colour) on a text. */
    public void editText(TextSticker text) {
        currentTextSticker = text;
        if (textStickerEditor == null) {
            // The popup is made with the first text and reused afterwards.
            textStickerEditor = new TextStickerEditor(this);
        }
        textStickerEditor.showEditor(text.getText(), text);
    }

    /** The in, out and cycle animations of the sticker selected on the timeline. */
    @Override
    public void openAnimation() {
        StickerItem sticker = stickerEditFragment.selectedSticker;
        // Nothing happens with no sticker selected on the timeline.
        if (sticker == null) {
            return;
        }
        showFragment(stickerAnimationFragment);
        stickerAnimationFragment.bindSticker(sticker);
    }

    /** The animation panel closes back to the timeline. */
    @Override
    public void confirm() {
        showFragment(stickerEditFragment);
    }

    @Override
    public void deleteSticker(StickerItem sticker) {
        deleteStickerView(sticker);
    }

    @Override
    public void editSticker(StickerItem sticker) {
        sticker.setInEdit(true);
        sticker.bringToFront();
    }

    /** The timeline closes; the stickers leave edit. */
    @Override
    public void confirmEdit() {
        for (StickerItem sticker : stickerList) {
            // Every overlay leaves edit before the timeline closes.
            sticker.setInEdit(false);
        }
        closeEditPanels();
        showMainControls();
        editorState = 0;
    }

    // ---- animations and the multi-track timeline ----

    /** The layer over the preview that holds the Lottie animations (BubbleView). */
    public FrameLayout animationLayout;
    /** The animation picker: Lottie animations from the assets and the content server. */
    public AnimationFragment animationMenuFragment;
    /** The scale type and play mode of the animation just added. */
    public AnimationEditFragment animationEditFragment;
    /** Every sticker and animation on a track of its own, under the preview. */
    public MultiTrackEditFragment multiTrackEditFragment;
    /** The layout under the preview that holds the multi-track timeline. */
    public View recyclerViewDoubleTrackLayout;
    public int animationCount;
    public int nextBubbleID;
    /** The sticker or animation selected last. */
    public StickerItem currentBubble;
    /** The animations as the export draws them. */
    public static List<LayerState> animationInfos = new ArrayList<>();

    /** The animation picker and editor are made; the multi-track timeline goes under the preview, hidden. */
    public void initAnimationFragments() {
        animationLayout = (FrameLayout) findCachedViewById(R.id.animation_layout);
        recyclerViewDoubleTrackLayout = findCachedViewById(R.id.double_track_layout);
        animationMenuFragment = new AnimationFragment();
        animationEditFragment = new AnimationEditFragment();
        multiTrackEditFragment = new MultiTrackEditFragment();
        multiTrackEditFragment.playerControlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        multiTrackEditFragment.clipList = videoBeanList;
        // The multi-track timeline goes into its own layout under the preview, not into the
        // content frame.
        getSupportFragmentManager().beginTransaction().add(R.id.double_track_layout, multiTrackEditFragment).hide(multiTrackEditFragment).commitNow();
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).setMultiTrackEditFragment(multiTrackEditFragment);
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).setStickerEditFragment(stickerEditFragment);
        // The animation button's listener is set here, with the panels it opens.
        findCachedViewById(R.id.ll_animate_layout).setOnClickListener(new VideoEditAnimateClick(this));
    }

    /** An animation or sticker put on the preview gets the next id and becomes the current one. */
    public void registerBubble(StickerItem bubble) {
        bubble.viewId = nextBubbleID;
        currentBubble = bubble;
        // The sticker counts also rise for overlays placed through placeOverlay.
        stickerCount++;
        addedStickerCount++;
        if (bubble instanceof BubbleView) {
            animationCount++;
            animationEditFragment.player = bubble;
        }
    }

    public void selectBubble(StickerItem bubble) {
        currentBubble = bubble;
        if (bubble instanceof BubbleView) {
            // A tapped animation becomes the one the animation editor works on.
            animationEditFragment.player = bubble;
        }
    }

    /** The animation panel's tabs: 0 the picker, 1 the added animation's scale type and play mode. */
    public void selectTabFragment(int index) {
        showFragment(index == 0 ? animationMenuFragment : animationEditFragment);
    }

    /** The multi-track timeline under the preview shows, or hides again. */
    public void switchRecycleViewDoubleTrackVisibility() {
        // Each call flips the layout and the fragment together.
        boolean show = recyclerViewDoubleTrackLayout.getVisibility() != View.VISIBLE;
        recyclerViewDoubleTrackLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        (show ? transaction.show(multiTrackEditFragment) : transaction.hide(multiTrackEditFragment)).commitNow();
    }

    /** The animation just added is dropped (the picker's cancel). */
    public void removeSticker() {
        if (currentBubble == null) {
            return;
        }
        // The animation is taken off its layer, and then off the list and both timelines.
        animationLayout.removeView(currentBubble);
        if (currentBubble instanceof BubbleView) {
            animationCount--;
        }
        deleteStickerView(currentBubble);
        multiTrackEditFragment.removeBubble(currentBubble);
        currentBubble = null;
    }

    /** Out of the animation editor, back to the picker; the multi-track timeline hides. */
    public void backFromTrimmer() {
        recyclerViewDoubleTrackLayout.setVisibility(View.GONE);
        selectTabFragment(0);
    }

    @Override
    public void onAnimationClipSelectionChanged(boolean beingUsed) {
    }

    /** The picker closes on the sticker timeline, where the animations stand with the stickers. */
    @Override
    public void onAnimationEditFinished() {
        showFragment(stickerEditFragment);
        // State 10, the sticker timeline.
        editorState = 10;
    }

    // ---- transitions, filters and effects ----

    /** How long a transition between two clips runs, in ms. */
    public static final long TRANSITION_DURATION = 1000L;

    public TransitionFragment mTransitionFragment;
    /** The transition the clip in the transition panel had when the panel opened. */
    public String transitionBeforeEdit;

    /** The colour filter last chosen, for the whole video or a clip. */
    public String currentFilterName;
    /** The filters put on the whole video, and those put on one clip, as the export takes them. */
    public ArrayList<FilterRecord> filterRecords = new ArrayList<>();
    public ArrayList<FilterRecord> clipFilterRecords = new ArrayList<>();
    /** The clip strip and the preview follow the clips again. */
    public final RefreshPreviewRunnable refreshPreviewRunnable = new RefreshPreviewRunnable(this);

    /** The effect panels, with the choices each offers. */
    public void initEffectFragments() {
        mTransitionFragment = new TransitionFragment();
        mTransitionFragment.setArguments(options(getString(R.string.transition_title), getResources().getStringArray(R.array.transition_names), R.drawable.ic_transition_item));
        mTransitionFragment.playerControlView = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        // Kotlin callbacks, so each returns Unit.
        mTransitionFragment.onOptionSelected = (index, spec) -> {
            applyTransition(index, spec);
            return kotlin.Unit.INSTANCE;
        };
        // Confirming only redraws the strip; the transition was applied as it was chosen.
        mTransitionFragment.onOptionConfirmed = (index, spec) -> {
            sectionVideoAdapter.notifyDataSetChanged();
            return kotlin.Unit.INSTANCE;
        };
        // Each choice in the filter sheet goes to AddFilterEffectAction.
        filterFragment = new BottomDialogFragment();
        filterFragment.setArguments(options(getString(R.string.filter_title), getResources().getStringArray(R.array.filter_names), R.drawable.ic_filter_item));
        filterFragment.listener = this;
        filterFragment.onOptionSelected = new AddFilterEffectAction(this);
        findCachedViewById(R.id.ll_filter_layout).setOnClickListener(new VideoEditFilterClick(this));
        adjustPanel = new AdjustmentFragment();
        adjustPanel.setGlPlayerView((GlPlayerView) findCachedViewById(R.id.player_view_mp));
        findCachedViewById(R.id.ll_adjust_layout).setOnClickListener(new AdjustEffectClickListener(this));
        fxPanel = new FxFragment();
        artFxPanel = new ArtFxFragment();
        // the progress loop moves their indicator bars
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).setFxFragment(fxPanel);
        ((CustomPlayerControlView) findCachedViewById(R.id.player_control_view)).setArtFxFragment(artFxPanel);
        findCachedViewById(R.id.ll_fx_layout).setOnClickListener(new EffectFxClickListener(this));
        findCachedViewById(R.id.ll_art_layout).setOnClickListener(new ArtEffectClickListener(this));
        initBackgroundPanels();
        // Only while a draft is loading are these panels added at once, so their restores run now.
        if (AppConfig.restoreEnabled) {
            // a draft's adjust values, effect ranges and background come back through these panels, made now
            adjustPanel.initFilters();
            getSupportFragmentManager().beginTransaction().add(R.id.content, adjustPanel).hide(adjustPanel)
                    .add(R.id.content, fxPanel).hide(fxPanel).add(R.id.content, artFxPanel).hide(artFxPanel)
                    .add(R.id.content, backgroundPanel).hide(backgroundPanel).commitNow();
        }
    }

    /** The adjust panel: brightness, contrast and eight more values over the whole video. */
    public AdjustmentFragment adjustPanel;

    /** Opens an effect panel; the adjust panel puts its filters on the preview the first time. */
    public void openEffectPanel(Fragment panel) {
        showFragment(panel);
        // The adjust panel's filters go on the preview each time it opens.
        if (panel == adjustPanel) {
            adjustPanel.initFilters();
        }
    }

    /** The adjust or the art panel closes, what it made kept. */
    @Override
    public void onConfirm() {
        // Clearing these lists makes the art ranges permanent: a later cancel no longer takes them
        // back.
        newArtItems.clear();
        newArtRecords.clear();
        closeEditPanels();
        showMainControls();
        editorState = 0;
    }

    /**
     * The adjust panel closes, its values back to neutral; the art panel's new ranges go; the
     * remove-background tool closes with the first clip's own video back in place.
     */
    @Override
    public void onCancel() {
        // The art ranges made since the panel opened are taken back; for the adjust panel this
        // list is empty.
        takeBack(((GlPlayerView) findCachedViewById(R.id.player_view_mp)).artFxFilterList, newArtItems, AppConfig.artFilterList, newArtRecords);
        // The first clip gets its original video back only when the tool had swapped it.
        if (currentFragment == removeBgFragment && !removeBgFragment.originalVideoPath.equals(videoBeanList.get(0).mediaPath)) {
            // Runs the same path as the tool's own result, with the original file.
            onCutoutCompleted(java.util.Collections.singletonList(removeBgFragment.originalVideoPath));
        }
        onConfirm();
    }

    // ---- FX and art effects on a time range ----

    /** The FX panel: an effect holds from where its button is pressed to where it is let go. */
    public FxFragment fxPanel;
    /** The art panel: an art effect holds on the same way. */
    public ArtFxFragment artFxPanel;
    /** The effect being held and the range it has on the preview; null when none is. */
    public FilterItem previewFilter;
    public String previewFilterName;
    /**
     * A draft's FX ranges (EditorActionReceiver, then ClipPlaybackRunnable) and art ranges
     * (ClipSequenceLoader) put back one after another: whether one is open, the one put on last,
     * its start and the end it gets (ms).
     */
    public boolean fxActive;
    public FilterItem appliedFilter;
    public long clipStartTime;
    public long clipEndTime;
    public boolean hasFxClip;
    public FilterItem currentFx;
    public long fxStartTime;
    public long fxEndTime;
    public boolean singleFilterPlaying;
    public boolean filterPreviewing;

    /** The FX range put back last ends at clipEndTime; its preview stops there. */
    public void refreshFx() {
        appliedFilter.endTime = clipEndTime;
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).stopPreview();
    }

    /** The art range put back last ends at fxEndTime; its preview stops there. */
    public void prepareFxContainer() {
        currentFx.endTime = fxEndTime;
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).stopPreview();
    }
    /** The FX and art ranges made since their panel opened, which its cancel takes back. */
    public final ArrayList<FilterItem> newFxItems = new ArrayList<>();
    public final ArrayList<AppConfig.FxItem> newFxRecords = new ArrayList<>();
    public final ArrayList<FilterItem> newArtItems = new ArrayList<>();
    public final ArrayList<AppConfig.FxItem> newArtRecords = new ArrayList<>();

    public FxFragment getFxFilterFragment() {
        return fxPanel;
    }

    public ArtFxFragment getArtFilterFragment() {
        return artFxPanel;
    }

    /**
     * An effect button (tagged with its StyleSpec) pressed: the named effect goes on the preview from the playhead and the
     * preview plays; let go, the effect ends there and its range is kept (AppConfig's list, which
     * the draft and the export take).
     */
    public void holdEffect(View button, String name, MotionEvent event, boolean art) {
        GlPlayerView playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        int action = event.getAction();
        // A press starts the effect from the playhead to the end of the project.
        if (action == MotionEvent.ACTION_DOWN) {
            long start = getCurrentPosition();
            GlFilter filter = DisplayUtilKt.createEffectFilter(name, getApplicationContext());
            previewFilter = art ? playerView.playArtFilter(start, VideoBean.totalDuration, filter)
                    : playerView.playFxFilter(start, VideoBean.totalDuration, filter);
            previewFilterName = name;
            if (art) {
                // The panel's indicator starts at the same point.
                artFxPanel.updateIndicator(start, name);
            } else {
                fxPanel.beginFxIndicator(start, name);
            }
            ((ImageView) button.findViewById(R.id.iv_beauty_image)).setVisibility(View.GONE);
            ((ImageView) button.findViewById(R.id.iv_beauty_image_big)).setVisibility(View.VISIBLE);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && previewFilter != null) {
            playerView.stopPreview();
            // The range never ends before its start: pressed at 4000 and let go at 3500 after a
            // seek, it ends at 4000.
            long end = Math.max(previewFilter.startTime, getCurrentPosition());
            previewFilter.endTime = end;
            AppConfig.FxItem record = new AppConfig.FxItem();
            record.filterName = previewFilterName;
            record.startTime = previewFilter.startTime;
            record.endTime = end;
            (art ? AppConfig.artFilterList : AppConfig.fxFilterList).add(record);
            (art ? newArtRecords : newFxRecords).add(record);
            (art ? newArtItems : newFxItems).add(previewFilter);
            if (art) {
                artFxPanel.pauseIndicator(end);
            } else {
                fxPanel.refreshIndicator(end);
            }
            // Cleared, so a stray release with no press before it is ignored.
            previewFilter = null;
            playerView.refreshFrame();
        }
    }

    /** Takes the ranges made since the panel opened off the preview and the kept list. */
    public void takeBack(GlTimedFilterList list, ArrayList<FilterItem> items, ArrayList<AppConfig.FxItem> kept, ArrayList<AppConfig.FxItem> records) {
        // Only the ranges made since the panel opened are removed; older ones stay.
        list.filters.removeAll(items);
        kept.removeAll(records);
        items.clear();
        records.clear();
        ((GlPlayerView) findCachedViewById(R.id.player_view_mp)).refreshFrame();
    }

    @Override
    public void onFxTouch(View v, int fxPos, MotionEvent event) {
        // The button's StyleSpec label names the effect.
        holdEffect(v, ((StyleSpec) v.getTag()).label, event, false);
    }

    /** The FX strip's playhead was dragged to this time (ms). */
    @Override
    public void onFxSelected(int fxPos) {
        seekTo(fxPos);
    }

    @Override
    public void onFxConfirm() {
        // Cleared before onConfirm, so the FX ranges stay too.
        newFxItems.clear();
        newFxRecords.clear();
        onConfirm();
    }

    @Override
    public void onFxCancel() {
        // The same take-back as for the art panel, on the FX list.
        takeBack(((GlPlayerView) findCachedViewById(R.id.player_view_mp)).fxFilterList, newFxItems, AppConfig.fxFilterList, newFxRecords);
        onConfirm();
    }

    @Override
    public void onTouchEvent(View view, int action, MotionEvent event) {
        holdEffect(view, ((StyleSpec) view.getTag()).label, event, true);
    }

    /** The art strip's playhead was dragged to this time (ms). */
    @Override
    public void onEffectSelected(int effectPosition) {
        seekTo(effectPosition);
    }

    /** The filter sheet: a colour filter or look for the whole video. */
    public BottomDialogFragment filterFragment;
    /** The effect item chosen in an effect panel; 0 when none is. */
    public int effectIndex;

    /** Opens an effect panel (the filter sheet) over the paused video. */
    public void showEffectFragment(Fragment fragment) {
        // The video is paused before the sheet opens.
        pausePlayer();
        showFragment(fragment);
    }

    /** The effect panel in front closes and its choice is let go. */
    public void clearSelectedEffect() {
        closeEditPanels();
        editorState = 0;
        switchPanel(0);
    }

    /** The arguments of a choice panel: its title and one StyleSpec a name. */
    public static Bundle options(String title, String[] names, int icon) {
        ArrayList<StyleSpec> specs = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Each option's position in names becomes its index.
            specs.add(new StyleSpec(icon, names[i], false, i, 0));
        }
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("options", specs);
        return arguments;
    }

    /**
     * The clip at index goes into the clip after it through the named transition ("None" for a
     * plain cut): the clip keeps the name for the export, the preview runs it over the first
     * TRANSITION_DURATION ms of the next clip.
     */
    public void applyTransition(int index, StyleSpec spec) {
        VideoBean bean = videoBeanList.get(index);
        // Set only on the first choice since the panel opened, so cancel restores what the clip
        // had before any of them.
        if (transitionBeforeEdit == null) {
            transitionBeforeEdit = bean.transition == null ? "None" : bean.transition;
        }
        GlPlayerView playerView = (GlPlayerView) findCachedViewById(R.id.player_view_mp);
        // A copy is walked, so removing from the live list does not break the loop.
        for (FilterItem item : new ArrayList<>(playerView.transitionFilterList.filters)) {
            // A clip's transition runs on the next clip, so index + 1 is matched.
            if (item.filter.clipIndex == index + 1) {
                playerView.transitionFilterList.filters.remove(item);
            }
        }
        bean.transition = spec.label;
        // None stores the name but adds no filter.
        bean.hasTransition = !"None".equals(spec.label);
        bean.transitionIcon = spec.styleId;
        if (bean.hasTransition) {
            GlFilter transition = DisplayUtilKt.createTransition(spec.label, getApplicationContext());
            transition.setClipIndex(index + 1);
            // Example: clip 0 ending at 3000 ms gets a transition from 3000 to 4000, on clip 1.
            playerView.transitionFilterList.addFilter(new FilterItem(bean.timelineEnd, bean.timelineEnd + TRANSITION_DURATION, transition));
        }
        playerView.refreshFrame();
    }

    /** The transition panel closes and the clip gets back the transition it had before. */
    @Override
    public void onTransitionCancel() {
        if (transitionBeforeEdit != null) {
            int index = mTransitionFragment.selectionIndex;
            // The old transition is applied again through applyTransition, with the clip's icon.
            applyTransition(index, new StyleSpec(videoBeanList.get(index).transitionIcon, transitionBeforeEdit, false, 0, 0));
        }
        closeTransitionPanel();
    }

    @Override
    public void onTransitionConfirm() {
        closeTransitionPanel();
    }

    private void closeTransitionPanel() {
        // Cleared so the next opening of the panel records afresh.
        transitionBeforeEdit = null;
        pausePlayer();
        closeEditPanels();
        showMainControls();
        sectionVideoAdapter.notifyDataSetChanged();
        editorState = 0;
    }

    /**
     * Takes the theme <extFiles>/Theme/<name>.json for the picked clips (EditInitRunnable calls it
     * before the clips are made): the project's speed and ratio mode, as a draft holds them.
     */
    public void applyTheme(String themeJsonName) throws Exception {
        // Theme mode and template mode exclude each other.
        AppConfig.themeMode = true;
        AppConfig.templateMode = false;
        applyProjectJson(new File(getExternalFilesDir(null), "Theme" + File.separator + themeJsonName + ".json"));
    }

    /** Takes the template <extFiles>/Template/<name>.json for the picked clips, as applyTheme does. */
    public void applyTemplate(String templateJsonName) throws Exception {
        AppConfig.templateMode = true;
        AppConfig.themeMode = false;
        applyProjectJson(new File(getExternalFilesDir(null), "Template" + File.separator + templateJsonName + ".json"));
    }

    /** A file that isn't there sets nothing; one that isn't JSON throws to the caller's error toast. */
    private void applyProjectJson(File file) throws Exception {
        String json = FileTextReader.read(file);
        if (json == null) {
            return;
        }
        JSONObject project = new JSONObject(json);
        // A missing speed reads as 1 and a missing ratio mode as 0.
        videoSpeed = (float) project.optDouble("videoSpeed", 1);
        ratioMode = project.optInt("ratioMode");
        AppConfig.speedModified = videoSpeed != 1f;
        AppConfig.playbackSpeed = videoSpeed;
    }

    // ---- background and remove background ----

    /** The background behind a video that doesn't fill the ratio frame, until one is chosen. */
    public static int defaultBackgroundColor = Color.WHITE;

    /** The background panel: a colour, the blurred video or a picture behind the video. */
    public BackgroundFragment backgroundPanel;
    /**
     * The background the export draws (as the renderer's mode): 0 the blurred video, 1
     * backgroundColor, 2 the picture at backgroundBitmapUrl, an asset path.
     */
    public int backMode = 1;
    public int backgroundColor = defaultBackgroundColor;
    public String backgroundBitmapUrl;

    public void initBackgroundPanels() {
        backgroundPanel = new BackgroundFragment();
        findCachedViewById(R.id.tv_background).setOnClickListener(new BackgroundEditClickListener(this));
        removeBgFragment = new RemoveBgFragment();
        removeBgFragment.playerControl = (CustomPlayerControlView) findCachedViewById(R.id.player_control_view);
        removeBgFragment.segments = videoBeanList;
        // The control view gets the tool too, so it can work with the tool while playing.
        removeBgFragment.playerControl.setRemoveBgFragment(removeBgFragment);
        findCachedViewById(R.id.ll_remove_bg_layout).setOnClickListener(new RemoveBackgroundClickListener(this));
    }

    /** Shows a panel (the background panel) in the content frame. */
    public void showPanel(Fragment panel) {
        showFragment(panel);
    }

    @Override
    public void onColorSelected(int color) {
        backgroundColor = color;
        // A colour choice also switches the mode back to the colour.
        backMode = 1;
    }

    /** The background type without a picture: 0, the blurred video. */
    @Override
    public void onGradientSelected(int gradientIndex) {
        // The chosen index becomes the mode as it is.
        backMode = gradientIndex;
    }

    @Override
    public void onImageSelected(Bitmap bitmap, String path) {
        backgroundBitmapUrl = path;
        // A picture choice sets mode 2 and keeps its path for the draft.
        backMode = 2;
    }

    /** The background panel closes, its choice kept. */
    @Override
    public void onDismiss() {
        closeEditPanels();
        showMainControls();
        editorState = 0;
    }

    /** The remove-background tool, over the first picked video. */
    public RemoveBgFragment removeBgFragment;

    public void showToolFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /** The content frame is laid out again for the tool shown. */
    public void onToolPanelShown() {
        refreshLayout();
    }

    // ---- a draft's picture clips and clip filters, which EditorActionReceiver's restore puts back ----

    /** Clip index shows the file at path again, over the span it has, from a new source. */
    public void loadImageSlot(String path, int index) {
        VideoBean bean = videoBeanList.get(index);
        bean.mediaPath = path;
        // The file decides anew whether the clip is a picture.
        bean.isImage = MediaUtils.isImageFile(path);
        bean.mediaSource = bean.originalMediaSource = clipSource(bean, bean.startTimeInUrl, bean.endTimeInUrl);
        // The old child is removed and the new one added at the same index, so the joined source
        // keeps the list's order.
        concatenatedSource.removeMediaSource(index);
        concatenatedSource.addMediaSource(index, bean.mediaSource);
        refreshClips();
    }

    /** A clip that isn't put back from its file alone: clipData (which no draft writes) aside, as loadImageSlot. */
    public void loadVideoSlot(String clipData, String path, int index) {
        loadImageSlot(path, index);
    }

    /** The colour filter name (its icon id) on clip index alone, as the clip filter action puts it. */
    public void applySlotFilter(String name, int index, int id) {
        // Runs the same action as a user's choice in the clip filter sheet.
        new ApplyFilterToClipAction(this).invoke(index, new StyleSpec(id, name));
    }

    /** The remove-background tool's video (the cut-out one, or the original) takes the first clip's place. */
    @Override
    public void onCutoutCompleted(List<String> paths) {
        // The new clip is made from the file, untrimmed, and replaces clip 0 in the list and in
        // the joined source.
        VideoBean bean = createClip(paths.get(0));
        videoBeanList.set(0, bean);
        concatenatedSource.removeMediaSource(0);
        concatenatedSource.addMediaSource(0, bean.mediaSource);
        refreshClips();
        refreshPlayer();
    }

    // ---- save and export: the export settings, the output and what VideoProgressActivity reads
    /** The export's temporary video, in the app's files dir. */
    public static String tempVideoPath = "";
    /** Where the export lands: VideoProgressActivity copies the composer's output here. */
    public static String outputPath = "";
    /** True once the export screen has closed. */
    public static boolean exportClosed;
    /** The picture stickers and the bubble layers as the save click hands them to the export. */
    public static ArrayList<app.sticker.StickerItem> stickerInfos = new ArrayList<>();
    public static ArrayList<LayerState> bubbleStates = new ArrayList<>();
    /** The chosen height (640, 720, 1080), bit rate and frame rate of the export. */
    public int videoQuality = 720;
    public int videoBitRate = 5000000;
    public int videoFps = 30;
    public long endTimeUs;
    /** Saturation and lightness of the whole video. */
    public float sFValue = 1f;
    public float lFValue = 1f;
    public String musicPath = "";
    public int musicState;
    public GlPlayerView playerView;

    public View findCachedView(int id) {
        return findCachedViewById(id);
    }

    /** The export panel: the quality, bit rate and frame rate bars at the saved ticks, and its buttons. */
    public void initExport() {
        IndicatorSeekBar quality = (IndicatorSeekBar) findCachedViewById(R.id.quality_seekbar);
        quality.customTickTexts(new String[]{"640P", "720P", "1080P"});
        // Defaults with nothing saved: 720P, 5 and 30, the middle ticks.
        quality.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("quality_select", 1));
        quality.setOnSeekChangeListener(new QualitySeekListener(this));
        IndicatorSeekBar bitrate = (IndicatorSeekBar) findCachedViewById(R.id.bitrate_seekbar);
        bitrate.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
        bitrate.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("bitrate_select", 2));
        bitrate.setOnSeekChangeListener(new BitrateSeekListener(this));
        IndicatorSeekBar fps = (IndicatorSeekBar) findCachedViewById(R.id.fps_seekbar);
        fps.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        fps.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("fps_select", 2));
        fps.setOnSeekChangeListener(new FpsSeekListener(this));
        findCachedViewById(R.id.tv_config_text).setOnClickListener(new ConfigToggleClickListener(this));
        findCachedViewById(R.id.video_config_bg).setOnClickListener(new ConfigHideClickListener(this));
        findCachedViewById(R.id.edit_save).setOnClickListener(new ExportCheckClickListener(this));
    }

    /** The save button, once no clip is the empty placeholder: the save click starts the export. */
    public void exportVideo() {
        // The save listener's click is run directly, as if the button had been tapped.
        new VideoEditSaveClickListener(this).onClick(findCachedViewById(R.id.edit_save));
    }

    /**
     * The chosen settings for the export: the output file, named by the time, in the save folder
     * (DCIM/Camera or DCIM/VideoEditor), and the clips' end.
     */
    public void applyVideoConfig() {
        try {
            // Example name: Video_VID_ followed by the date and time, such as 20240131_142500, and
            // .mp4.
            outputPath = new StorageHelper(this).getOrCreateFile("Video_VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4").getPath();
        } catch (IOException e) {
            // If the save folder can't be used, the file goes to the app's files dir instead,
            // named by the time in ms.
            outputPath = new File(getExternalFilesDir(null), "Video_VID_" + System.currentTimeMillis() + ".mp4").getPath();
        }
        // Example: a total of 8000 ms gives 8,000,000 µs.
        endTimeUs = totalDuration * 1000L;
        exportClosed = false;
        // The export's item lists are filled last, from what the panels keep now.
        fillProcessConfig();
    }
}
