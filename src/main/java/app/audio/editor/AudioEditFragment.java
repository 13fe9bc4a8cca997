/*
 * Keeps the music tracks laid under the edited video, and the track strip that shows them. Songs
 * come back from MusicActivity into addMusic, which builds a ClipInfo with its own player, adds it
 * to the static audioInfos list and puts a bubble on the strip. The trim panel and delete act on
 * currentAudioInfo, the track last added or chosen. The video's playback drives the tracks through
 * updateProgress and the seek methods, which start, seek or pause each player by whether the
 * position falls within its span. On confirm, applyTracks turns the list into the export's
 * musicClips and cuts each track to an AAC file.
 */
package app.audio.editor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ads.loader.InterstitialLoader;
import app.editor.adapter.ThumbAdapter;
import app.editor.task.AppConfig;
import app.editor.task.ThumbExtractor;
import app.media.utils.MediaUtils;
import app.model.VideoBean;
import app.player.ClipInfo;
import app.player.VideoPlayer;
import app.util.common.DisplayUtilKt;
import app.video.compose.FfmpegAudioEditor;
import app.video.editor.feature.audiorecord.RecordFragment;
import app.video.model.AudioTrackItem;

import com.base.common.music.MusicActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioManagerProgressView;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's music panel: the songs and voice-overs laid under the video as tracks, the video's
 * own volume, and the buttons that add a song (MusicActivity, request 2002), trim the selected
 * track, record a voice-over and apply the tracks to the export (VideoEditActivity.musicClips).
 */
public class AudioEditFragment extends Fragment implements AudioManagerProgressView.ProgressListener,
        TrimAudioFragment.TrimEditListener {

    /** The request MusicActivity answers with "audio_data_list" = [path, title]. */
    public static final int REQUEST_MUSIC = 2002;

    /** The tracks, in the order they were added; each has its own player. */
    public static ArrayList<ClipInfo> audioInfos = new ArrayList<>();

    public String logTag = getClass().getName();
    public Context mContext;
    public View rootView;
    public AudioManagerProgressView audioProgressView;
    public SeekBar videoVolumeSeekBar;
    /**
     * The track that trim and delete act on; null when none is chosen, which dims the edit button.
     */
    public ClipInfo currentAudioInfo;
    /**
     * Counts songs added through addMusic; deleting a track does not lower it.
     */
    public int audioCount;
    public int recordCount;
    /** Set until the first reveal has loaded the video's frames under the tracks. */
    public boolean isActive = true;
    public boolean hasPendingUpdate;
    /**
     * Tied to the main looper, so the delayed player sync after a reveal runs on the UI thread.
     */
    public final Handler updateHandler = new Handler(Looper.getMainLooper());
    public TrimAudioFragment trimAudioFragment;
    public RecordFragment recordFragment;
    public View editButton;
    /** The video's frames under the tracks. */
    public ThumbAdapter audioProgressAdapter;
    /**
     * Passed to ThumbExtractor in loadThumbnails as the handler its frames go to.
     */
    public final VideoInfoHandler videoInfoHandler = new VideoInfoHandler(this);
    /** Told when the panel's exit button is tapped (mExitListener); the editor sets itself. */
    public ExitListener callback;

    /** The editor, which closes the panel when its exit button is tapped. */
    public interface ExitListener {
        void onExitRequested();
    }

    /**
     * A static form for callers that hold only the fragment; it throws the same
     * IllegalStateException before the view exists.
     */
    public static AudioManagerProgressView progressViewOrThrow(AudioEditFragment fragment) {
        return fragment.progressViewOrThrow();
    }

    /**
     * Fails fast with IllegalStateException while onViewCreated has not yet found the strip,
     * instead of returning null.
     */
    public AudioManagerProgressView progressViewOrThrow() {
        if (audioProgressView == null) {
            throw new IllegalStateException("audioProgressView");
        }
        return audioProgressView;
    }

    /**
     * requireContext throws while the fragment is not attached; mContext is only ever set in
     * onAttach.
     */
    public static Context contextOrThrow(AudioEditFragment fragment) {
        return fragment.requireContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is cast to VideoEditActivity throughout, so the fragment must be attached
        // to that activity.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is kept and returned again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_audio_edit, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VideoEditActivity activity = (VideoEditActivity) mContext;
        // a new editor starts without the tracks of the one before
        for (ClipInfo info : audioInfos) {
            info.player.pause();
            // audioInfos is static and outlives any one fragment, so its players are freed here
            // before the list is emptied.
            info.player.player.release();
        }
        audioInfos.clear();
        audioProgressView = view.findViewById(R.id.audio_progress_view);
        audioProgressView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts empty; loadThumbnails fills in its widths and frames later.
        audioProgressAdapter = new ThumbAdapter(mContext, 0);
        audioProgressView.setAdapter(audioProgressAdapter);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The scroll, left and right panels are three separate inflations of one layout, because a
        // view can have only one parent.
        audioProgressView.setScrollPanelView((RelativeLayout) inflater.inflate(R.layout.audio_panel_layout, audioProgressView, false));
        audioProgressView.setLeftPanelView((RelativeLayout) inflater.inflate(R.layout.audio_panel_layout, audioProgressView, false));
        audioProgressView.setRightPanelView((RelativeLayout) inflater.inflate(R.layout.audio_panel_layout, audioProgressView, false));
        for (String color : new String[]{"#6ba9b6", "#8c79d3", "#5badea", "#d279d3", "#ce659b", "#d37979"}) {
            audioProgressView.getColorList().add(color);
        }
        audioProgressView.setProgressRecyclerViewListener(this);
        videoVolumeSeekBar = view.findViewById(R.id.video_volume_seekbar);
        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from the user or from code, goes straight to the video's
                // volume; 0 also switches the icon to muted.
                activity.setVideoVolume(progress);
                ((ImageView) view.findViewById(R.id.video_volume_icon)).setImageResource(
                        progress == 0 ? R.drawable.ic_volume_mute : R.drawable.ic_volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.add_music).setOnClickListener(v -> {
            // Tracks are paused before the music screen opens, so none keeps playing under it.
            pauseAllAudio();
            Intent intent = new Intent(activity, MusicActivity.class);
            // Started from the activity, so the result reaches the activity's onActivityResult
            // with request 2002.
            activity.startActivityForResult(intent, REQUEST_MUSIC);
            // an interstitial over the music screen when one is loaded; the next loads after it
            InterstitialLoader loader = InterstitialLoader.getInstance();
            if (loader.interstitialAd != null) {
                loader.interstitialAd.setFullScreenContentCallback(new InterstitialAdListener(this, loader));
                loader.interstitialAd.show(activity);
            }
        });
        editButton = view.findViewById(R.id.edit_audio);
        editButton.setOnClickListener(v -> showTrimFragment());
        view.findViewById(R.id.record_voice).setOnClickListener(v -> showRecordFragment());
        // currentAudioInfo may be null here; deleteAudioBubble then returns at once.
        view.findViewById(R.id.delete_audio).setOnClickListener(v -> deleteAudioBubble(currentAudioInfo));
        view.findViewById(R.id.audio_exit).setOnClickListener(new ExitClickListener(this));
        view.findViewById(R.id.audio_confirm).setOnClickListener(v -> {
            // Tracks are applied before the panels close, and paused so nothing plays over the
            // main screen; editorState is then set back to 0.
            applyTracks();
            pauseAllAudio();
            activity.closeEditPanels();
            activity.showMainControls();
            activity.editorState = 0;
        });
        // Sets the edit button to match whether a track is chosen.
        updateDeleteEditButtons();
        // a draft's volume and tracks come back once the editor is set up
        if (AppConfig.restoreEnabled) {
            // Runs AudioLoadTask on the main thread after a 1000 ms wait, or 1100 ms when
            // AppConfig.longDelay is set.
            requireActivity().getWindow().getDecorView().postDelayed(new AudioLoadTask(this), AppConfig.longDelay ? 1100L : 1000L);
        }
    }

    /** Each reveal fits the track strip to the clips as they are now. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The recorder is hidden whenever the panel comes back, so the panel reopens on its
        // tracks.
        if (!hidden && recordFragment != null && recordFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(recordFragment).commit();
        }
        if (!hidden && audioProgressView != null) {
            // Example: a 12 s video (totalDuration 12000) gives a strip of 12000 / 1000 × 20 dp =
            // 240 dp, the same 20 dp a second as the frames.
            audioProgressView.setRangeWidth((int) (VideoBean.totalDuration / 1000f * DisplayUtilKt.dp(20)));
            audioProgressView.setmDuration(VideoBean.totalDuration);
        }
        if (!hidden) {
            // Players are synced 50 ms after each reveal, through PlayerSyncTask on the main
            // looper.
            updateHandler.postDelayed(new PlayerSyncTask(this), 50L);
        }
    }

    /** The video's frames under the tracks: one per started 3 s of each clip, 20 dp a second. */
    public void loadThumbnails(boolean showPlaceholder) {
        audioProgressAdapter.showPlaceholder = showPlaceholder;
        // Frames from an earlier load are dropped before the widths are rebuilt.
        audioProgressAdapter.clips.clear();
        ArrayList<Integer> widths = new ArrayList<>();
        for (VideoBean bean : VideoEditActivity.videoBeanList) {
            // Example: a 7500 ms clip gives pieces starting at 0, 3000 and 6000 ms, lasting 3, 3
            // and 1.5 s, so widths of 60, 60 and 30 dp. A 0 ms clip gives no pieces.
            for (long start = 0; start < bean.duration; start += 3000) {
                widths.add((int) (Math.min(3000, bean.duration - start) / 1000f * DisplayUtilKt.dp(20)));
            }
        }
        audioProgressAdapter.widths = widths;
        audioProgressAdapter.setItemCount(widths.size());
        audioProgressAdapter.notifyDataSetChanged();
        // Frames are written under DCIM/VideoEditor/tempPics on shared external storage.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM"
                + File.separator + "VideoEditor" + File.separator + "tempPics";
        // Started with start(); the frames it takes reach videoInfoHandler.
        new ThumbExtractor(mContext, 50, 50, videoInfoHandler, VideoEditActivity.videoBeanList, dir, 0L).start();
    }

    /** The song picked in MusicActivity becomes a track that starts where the video now is. */
    public ClipInfo addMusic(String path, String title) {
        VideoEditActivity activity = (VideoEditActivity) mContext;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // From Android 10, a file outside the app's own folders (its path lacks the package name)
        // is read through its media-store URI. The app's own files, and all files on older
        // systems, are read by plain path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !path.contains(mContext.getPackageName())) {
            retriever.setDataSource(mContext, MediaUtils.getAudioMediaUri(mContext, path));
        } else {
            retriever.setDataSource(path);
        }
        // The song's length in ms, taken from the file's duration metadata.
        int length = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // A failing release does not stop the track from being added.
            retriever.release();
        } catch (Exception ignored) {
        }
        ClipInfo audioInfo = new ClipInfo();
        audioInfo.url = path;
        audioInfo.title = title;
        audioInfo.sourceLength = length;
        // The track starts on the timeline at the video's current position.
        audioInfo.sourceOffset = (int) activity.getCurrentPosition();
        audioInfo.player = new VideoPlayer(mContext);
        audioInfo.player.prepare(mContext, path);
        // The initial range is the whole song, 0 to length; clip also receives the video's length.
        audioInfo.clip(0, length, VideoBean.totalDuration);
        audioInfos.add(audioInfo);
        // Refits the strip to the video's length before the bubble is added, and schedules the
        // player sync.
        onHiddenChanged(false);
        audioProgressView.addBubble(audioInfos, audioInfo);
        currentAudioInfo = audioInfo;
        // The new track becomes the chosen one, with its handles shown, so the edit button turns
        // on.
        audioProgressView.setCertainAudioBubbleHandleInControl(audioInfo);
        updateDeleteEditButtons();
        audioCount++;
        Intent intent = new Intent("update_multitrack_item");
        intent.putExtra("music_title", title);
        // Sent as a local broadcast, so only receivers within the app that are registered for
        // update_multitrack_item get the new title.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        return audioInfo;
    }

    public void showTrimFragment() {
        // With no chosen track, the button does nothing.
        if (currentAudioInfo == null) {
            return;
        }
        pauseAllAudio();
        VideoEditActivity activity = (VideoEditActivity) mContext;
        // One trim panel is made and then reused; each opening points it at the chosen track.
        if (trimAudioFragment == null) {
            trimAudioFragment = new TrimAudioFragment();
            trimAudioFragment.setListener(this);
        }
        trimAudioFragment.currentAudioInfo = currentAudioInfo;
        activity.showFragment(trimAudioFragment);
    }

    /** Back from the trim panel: the track keeps the range and volume set there. */
    @Override
    public void onConfirm(float speed) {
        ClipInfo audioInfo = currentAudioInfo;
        // The trim panel's value is stored as speed, but updateProgress and applyTracks both use
        // it as the track's volume.
        audioInfo.speed = speed;
        // Reclips the track to its new start and end against the video's length, then lays the
        // bubbles out again to match.
        audioInfo.clip(audioInfo.startTime, audioInfo.endTime, VideoBean.totalDuration);
        audioProgressView.layoutBubbleViews();
        ((VideoEditActivity) mContext).showFragment(this);
    }

    /** The recorder opens over the panel; closing it hides the panel with it. */
    public void showRecordFragment() {
        pauseAllAudio();
        // The recorder is added into record_container only once; later openings show it again with
        // its state kept.
        if (recordFragment == null) {
            recordFragment = new RecordFragment();
            recordFragment.setAudioManagerFragment(this);
            recordFragment.setHost((VideoEditActivity) mContext);
            getChildFragmentManager().beginTransaction().add(R.id.record_container, recordFragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().show(recordFragment).commit();
        }
    }

    /**
     * The tracks become the export's musicClips; each is cut to the part heard in the video, as
     * tempAudio/trimedMusic{i}.aac, the files the export mixes.
     */
    public void applyTracks() {
        // musicClips is rebuilt from scratch, so a track deleted since the last apply drops out of
        // the mix.
        VideoEditActivity.musicClips.clear();
        for (ClipInfo info : audioInfos) {
            // the part of the track that lies under the video
            int end = (int) Math.min(info.clippedEnd, VideoBean.totalDuration);
            AudioTrackItem item = new AudioTrackItem();
            item.filePath = info.url;
            item.musicName = info.title;
            item.trimStart = info.startTime;
            item.trimEnd = info.endTime;
            item.timelinePosition = info.sourceOffset;
            item.timelineEnd = end;
            // Example: a track placed at 2000 ms with clippedEnd 12000, under a 9000 ms video,
            // gives end 9000 and duration 7000 ms.
            item.duration = end - info.sourceOffset;
            // The value set in the trim panel becomes the track's mix volume.
            item.volume = info.speed;
            VideoEditActivity.musicClips.add(item);
        }
        File dir = new File(FfmpegAudioEditor.mergedRemixAacPath).getParentFile();
        // The output folder is the one that holds mergedRemixAacPath; mkdirs creates it when it is
        // missing.
        dir.mkdirs();
        FfmpegAudioEditor editor = new FfmpegAudioEditor(mContext);
        for (int i = 0; i < VideoEditActivity.musicClips.size(); i++) {
            AudioTrackItem item = VideoEditActivity.musicClips.get(i);
            // File i matches musicClips index i, so file names follow the order in which tracks
            // were added.
            File out = new File(dir, "trimedMusic" + i + ".aac");
            // A file left by an earlier apply is removed first, so the new cut replaces it.
            out.delete();
            // trimMedia hands its last argument to ffmpeg's -t, the length kept
            editor.trimMedia(item.filePath, out.getPath(), item.trimStart, item.duration);
        }
    }

    /** Each track plays the part that lies under the given video position, or waits. */
    public void seekAllAudio(long positionMs) {
        for (ClipInfo info : audioInfos) {
            // Example: for a track at 3000 ms with clippedEnd 8000, position 5000 seeks it to 2000
            // ms, while position 9000 pauses it and rewinds it to 0.
            if (positionMs >= info.sourceOffset && positionMs < info.clippedEnd) {
                // A seek inside the span neither starts nor stops the track.
                info.player.seekTo(positionMs - info.sourceOffset);
            } else {
                info.player.pause();
                info.player.seekTo(0);
            }
        }
    }

    public void seekAudioTracks(int positionMs) {
        seekAllAudio(positionMs);
    }

    /** Follows the video's progress: the strip scrolls and the tracks under it play along. */
    public void updateProgress(int positionMs, boolean fromUser, boolean isPlaying) {
        // The strip is scrolled only for playback; when the user drags it, it already shows the
        // position.
        if (audioProgressView != null && !fromUser) {
            audioProgressView.updateProgress(positionMs, false, false);
        }
        for (ClipInfo info : audioInfos) {
            boolean inside = positionMs >= info.sourceOffset && positionMs < info.clippedEnd;
            // Only a player not yet set to play is seeked and started, so a playing track is not
            // re-seeked on every tick; its volume is set again on each start.
            if (inside && isPlaying && !info.player.player.getPlayWhenReady()) {
                info.player.seekTo(positionMs - info.sourceOffset);
                info.player.player.setVolume(info.speed);
                info.player.play();
            } else if (!inside || !isPlaying) {
                info.player.pause();
            }
        }
    }

    public void pauseAllAudio() {
        for (ClipInfo info : audioInfos) {
            info.player.pause();
        }
    }

    public void resetAllAudio() {
        // Unlike pauseAllAudio, this also rewinds every track to its start.
        for (ClipInfo info : audioInfos) {
            info.player.pause();
            info.player.seekTo(0);
        }
    }

    public void seekTo(long positionMs) {
        // Moves the tracks and the strip to the same position; the strip is skipped while the view
        // does not exist yet.
        seekAllAudio(positionMs);
        if (audioProgressView != null) {
            audioProgressView.updateProgress((int) positionMs, false, false);
        }
    }

    public void refresh() {
        if (audioProgressView != null) {
            audioProgressView.requestLayout();
            audioProgressView.invalidate();
        }
    }

    /** The track leaves the strip and the mix, and its player is freed. */
    public void deleteAudioBubble(ClipInfo audioInfo) {
        // Null, or a track that was already removed, is ignored, so a second delete does nothing.
        if (audioInfo == null || !audioInfos.remove(audioInfo)) {
            return;
        }
        // The loop breaks right after removing from the list it walks, which avoids a
        // ConcurrentModificationException from the for-each iterator.
        for (AudioHandleView handle : audioProgressView.getBubbleHandleList()) {
            if (handle.getAudioInfo() == audioInfo) {
                audioProgressView.getBubbleHandleList().remove(handle);
                audioProgressView.clearControlState();
                audioProgressView.setShowScrollPanel(false);
                audioProgressView.requestLayout();
                audioProgressView.invalidate();
                break;
            }
        }
        audioInfo.player.pause();
        // The player is released, so this ClipInfo must not be played again.
        audioInfo.player.player.release();
        // Deleting the chosen track clears the choice, which dims the edit button.
        if (currentAudioInfo == audioInfo) {
            currentAudioInfo = null;
        }
        updateDeleteEditButtons();
    }

    public void updateDeleteEditButtons() {
        setButtonsEnabled(currentAudioInfo != null);
    }

    /**
     * Only the edit button is switched; when disabled it shows at 40% opacity.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (editButton != null) {
            editButton.setEnabled(enabled);
            editButton.setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
