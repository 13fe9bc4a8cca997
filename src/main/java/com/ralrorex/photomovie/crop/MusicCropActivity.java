/*
 * Lets the user pick a time range of one audio file, play it in a loop with a live waveform, and
 * set its volume before trimming. onCreate works out the input, copy and output paths and probes
 * the duration. It builds a MusicClip with its player and sets up the range bar, listeners and an
 * optional native ad. It then starts playback and a 10 ms polling loop (updateProgress) that wraps
 * playback at the trim end and moves the range bar's playhead. Volume changes, pause and resume go
 * to the same clip player. onDestroy stops the loop before releasing the player and the
 * visualizer.
 */
package com.ralrorex.photomovie.crop;

import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.loader.AdUnitIds;
import app.common.base.dialog.ProgressDialog2;
import app.visualizer.VisualizerHub;
import app.music.AudioFileCopier;
import app.music.AudioPlayer;
import app.music.ConfirmClickListener;
import app.music.EmptyAudioCreator;
import app.common.dialog.ThumbnailItemDecoration;
import app.music.MusicClip;
import app.music.MusicCropAdListener;
import app.editor.adapter.MusicThumbAdapter;
import app.model.VideoEditInfo;
import app.network.NetworkUtils;
import app.music.NativeAdLoadedListener;
import app.music.PlayerEventSink;
import app.music.TrimClickListener;
import app.music.VisualizerSetup;
import app.music.VolumeToggleListener;
import app.util.DensityUtils;
import app.util.FileUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import com.base.common.musiceffect.WaveformView;
import com.base.common.ui.MarqueeTextView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class MusicCropActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, MusicCropRangeBar.AudioTrimRangeBarListener {

    /**
     * Millisecond-precision clock formatter kept as a field; nothing in this class formats with
     * it.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public LinearLayout backUpLayout;
    public TextView cropButton;
    public WaveformView waveformView;
    public MusicCropRangeBar rangeBar;
    /**
     * Static, so it is shared by every instance; it is overwritten with the display width in
     * pixels on each onCreate.
     */
    public static int screenWidth;
    public MusicThumbAdapter adapter;

    public TextView timeText;
    public ThumbnailItemDecoration rangeConfig;
    public MarqueeTextView titleText;
    public SeekBar volumeSeekBar;
    public ImageView volumeIcon;
    public ProgressDialog2 progressDialog;
    /**
     * Path under the app's external files dir, "crop/input.<ext>", where ext is the extension of
     * the intent's input path.
     */
    public String inputCopyPath;
    /**
     * Starts as the intent path; on API levels below Q it is redirected to the crop copy when the
     * file name contains a space.
     */
    public String inputPath;
    /**
     * "crop/output.<ext>" under the external files dir; it is handed back to the caller when the
     * user leaves with the back key.
     */
    public String outputPath;
    /**
     * Trim start and end copied from trimState in onCreate.
     */
    public long stiTime;
    /**
     * The single clip being edited; onCreate sets it and every later callback reads its player,
     * times and speed.
     */
    public MusicClip trimState;
    public long endTime;
    public Visualizer visualizer;
    /**
     * Keeps the updateProgress loop re-posting itself; onDestroy clears it so the loop ends.
     */
    public boolean isUpdating;
    public boolean isInitialized = false;
    /**
     * Handles only messages whose what is 0, and only while the progress dialog exists. arg1 is
     * used as a percentage and capped: an arg1 of 130 shows 100, while 40 shows 40.
     */
    public Handler volumeHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 0 && MusicCropActivity.this.progressDialog != null) {
                int i = message.arg1;
                if (i <= 100) {
                    MusicCropActivity.this.progressDialog.setProgress(i);
                } else {
                    MusicCropActivity.this.progressDialog.setProgress(100);
                }
            }
        }
    };
    /**
     * Runs the playhead polling loop; onDestroy removes progressRunnable from it.
     */
    public Handler progressHandler = new Handler();
    public final Runnable progressRunnable = new Runnable() {
        public void run() {
            MusicCropActivity.this.updateProgress();
        }
    };

    /**
     * Binds a loaded native ad to its view. The headline, body, call-to-action and icon views are
     * registered first so the helpers can find them. An optional field that is null is hidden: the
     * icon becomes GONE and frees its space, while the body, button, rating and advertiser views
     * become INVISIBLE and keep theirs. setNativeAd is called last, once every asset view is
     * filled.
     */
    public static void populateNativeAd(MusicCropActivity musicCropActivity, NativeAd nativeAd, NativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        // When this helper call returns null, the body view is hidden; otherwise the body text is
        // shown.
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAd, (TextView) ViewStringHelper.bindAdView(unifiedNativeAdView, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(unifiedNativeAdView, 0)).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(unifiedNativeAdView, 0)).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ViewStringHelper.showIconAndVisibility((ImageView) unifiedNativeAdView.getIconView(), nativeAd.getIcon().getDrawable(), unifiedNativeAdView, 0);
        }
        // Ratings below 3.0 are hidden like missing ones. For example, 2.5 hides the rating bar
        // and 4.0 shows it.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0d) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.showStarRating(nativeAd, (RatingBar) unifiedNativeAdView.getStarRatingView(), unifiedNativeAdView, 0);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(nativeAd, (TextView) unifiedNativeAdView.getAdvertiserView(), unifiedNativeAdView, 0);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * One polling tick. The player's position is relative to the clip, so trimState.startTime is
     * added to get a track time. With startTime 5000, endTime 20000 and a player position of
     * 15000, the sum 20000 reaches the end, so the player seeks back to window 0 at 0 ms and loops
     * the selection.
     */
    public void updateProgress() {
        if (this.trimState != null) {
            // Restart playback once it runs past the trim end
            if (this.trimState.player.getPosition() + this.trimState.startTime >= this.trimState.endTime) {
                if (this.trimState.player.player != null) {
                    try {
                        this.trimState.player.player.seekTo(0, 0L);
                    } catch (Exception ignored) {
                    }
                }
            } else if (this.trimState.player.getPosition() + this.trimState.startTime < this.trimState.startTime && this.trimState.player.player != null) {
                try {
                    this.trimState.player.player.seekTo(0, 0L);
                } catch (Exception ignored) {
                }
            }
            MusicCropRangeBar rangeBar = this.rangeBar;
            if (rangeBar != null) {
                // Track time in ms, truncated to int before the range bar turns it into a pixel
                // offset.
                int position = (int) (this.trimState.player.getPosition() + this.trimState.startTime);
                // The playhead is left alone while the user drags a handle, so polling does not
                // fight the touch.
                if (!rangeBar.isDragging) {
                    DensityUtils.dpToPx(20.0f);
                    rangeBar.scrollOffset = rangeBar.timeToPosition(position);
                    rangeBar.playheadPosition = rangeBar.timeToPosition(position);
                    rangeBar.requestLayout();
                    rangeBar.invalidate();
                }
            }
            // Re-posts itself every 10 ms for as long as isUpdating is true; that flag is set in
            // onCreate and cleared in onDestroy.
            if (this.isUpdating) {
                this.progressHandler.postDelayed(this.progressRunnable, 10);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below need this layout to be set first.
        setContentView(R.layout.activity_music_crop);
        this.backUpLayout = (LinearLayout) findViewById(R.id.back_up);
        this.waveformView = (WaveformView) findViewById(R.id.wave_view);
        this.waveformView.setOffset(1);
        this.rangeBar = (MusicCropRangeBar) findViewById(R.id.audio_trim_rangebar);
        // 0 is the horizontal orientation, so the waveform thumbnails scroll sideways.
        this.rangeBar.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.adapter = new MusicThumbAdapter(this, 0);
        this.rangeBar.setAdapter(this.adapter);
        this.timeText = (TextView) findViewById(R.id.trim_time);
        this.titleText = (MarqueeTextView) findViewById(R.id.music_title);
        this.volumeSeekBar = (SeekBar) findViewById(R.id.audio_volume_seekbar);
        this.volumeIcon = (ImageView) findViewById(R.id.music_volume_icon);
        this.cropButton = (TextView) findViewById(R.id.btn_crop);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Usable bar width is the screen width less 80 dp. On a 1080 px screen at density 3, 80 dp
        // is 240 px, giving 840 px.
        int rangeWidth = screenWidth - DensityUtils.dpToPx(80.0f);
        MusicCropRangeBar rangeBar = this.rangeBar;
        // Each range bar part (frame, progress panel, handles, dimmed areas, playhead) is inflated
        // as its own view and attached to the bar's fields before setRangeWidth.
        RelativeLayout scrollPanel = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_scroll_panel_layout, rangeBar, false);
        rangeBar.scrollPanel = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_trim_progress_layout, rangeBar, false);
        rangeBar.selectionFrame = scrollPanel;
        rangeBar.leftHandle = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_trim_left_handle_layout, rangeBar, false);
        rangeBar.rightHandle = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_trim_right_handle_layout, rangeBar, false);
        rangeBar.leftDimmedArea = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_shadow_view_layout, rangeBar, false);
        rangeBar.endHandle = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_shadow_view_layout, rangeBar, false);
        RelativeLayout endHandle = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_shadow_view_layout, rangeBar, false);
        rangeBar.playheadIndicator = (RelativeLayout) ViewStringHelper.inflateVideoBar(rangeBar, R.layout.music_crop_split_view_layout, rangeBar, false);
        this.rangeBar.setRangeWidth(rangeWidth);
        this.rangeConfig = new ThumbnailItemDecoration();
        // The 40 dp left and right spacings add up to the same 80 dp taken from rangeWidth, so the
        // thumbnail strip fills the space between them.
        this.rangeConfig.leftSpacing = DensityUtils.dpToPx(40.0f);
        this.rangeConfig.rightSpacing = DensityUtils.dpToPx(40.0f);
        this.rangeBar.addItemDecoration(this.rangeConfig);
        MusicClip clip = new MusicClip();
        String stringExtra = getIntent().getStringExtra("music_crop_input_path");
        String fileName = FileUtils.getFileName(stringExtra);
        this.inputPath = stringExtra;
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalFilesDir(null).getAbsolutePath());
        String separator = File.separator;
        // Together with the extension appended next, this builds
        // "<externalFilesDir>/crop/output.<ext>".
        ViewStringHelper.appendFourValues(sb, separator, "crop", separator, "output.");
        sb.append(FileUtils.getExtension(stringExtra));
        this.outputPath = sb.toString();
        this.inputCopyPath = getExternalFilesDir(null).getAbsolutePath() + separator + "crop" + separator + "input." + FileUtils.getExtension(stringExtra);
        // On Q and above a background EmptyAudioCreator runs. Below Q, AudioFileCopier runs in the
        // background, and paths whose file name has a space are copied at once to the crop folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new Thread(new EmptyAudioCreator(this)).start();
        } else {
            new Thread(new AudioFileCopier(this)).start();
            if (FileUtils.getFileName(this.inputPath).contains(" ")) {
                // For example, ".../My Song.mp3" becomes "<externalFilesDir>/crop/input.mp3", and
                // the copy is made before the code goes on.
                this.inputPath = getExternalFilesDir(null).getAbsolutePath() + separator + "crop" + separator + "input." + this.inputPath.substring(this.inputPath.lastIndexOf(".") + 1);
                FileUtils.copyFile(stringExtra, this.inputPath);
            }
        }
        // Duration from the metadata retriever, replaced by the probe result when available
        int durationMs = 0;
        // First duration estimate. On Q and above, paths outside the app's package are opened
        // through a media content URI rather than the raw path. Any failure leaves durationMs at
        // 0.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mediaMetadataRetriever.setDataSource(stringExtra);
            } else if (stringExtra.contains(getPackageName())) {
                mediaMetadataRetriever.setDataSource(stringExtra);
            } else {
                mediaMetadataRetriever.setDataSource(this, MediaUtils.getAudioMediaUri(this, stringExtra));
            }
            // The metadata string read under key 9 is parsed as an int. A null or non-numeric
            // value throws, and the catch keeps the earlier 0.
            durationMs = Integer.valueOf(mediaMetadataRetriever.extractMetadata(9)).intValue();
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
        // The probe result wins when it parses: "12.5" becomes 12500 and "12" becomes 12000. If
        // the probe throws, the retriever's value is kept. If both fail, the clip has zero length.
        try {
            app.ffmpeg.MediaInformation mediaInformation = app.ffmpeg.MediaInformationParser.getMediaInformation(stringExtra);
            if (mediaInformation.getDuration().contains(".")) {
                durationMs = (int) (Float.parseFloat(mediaInformation.getDuration()) * 1000.0f);
            } else {
                durationMs = Integer.valueOf(mediaInformation.getDuration()).intValue() * 1000;
            }
        } catch (Exception ignored) {
        }
        long duration = durationMs;
        clip.path = fileName;
        clip.baseTime = 0;
        // offset, duration and endTime all start as the full length, so the first selection covers
        // the whole track from 0.
        clip.offset = duration;
        clip.duration = duration;
        clip.startTime = 0;
        clip.endTime = duration;
        AudioPlayer clipPlayer = clip.player = new AudioPlayer(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exo-demo"));
        Uri uri;
        // This choice uses an N threshold, whereas the retriever above uses Q. Below N, and for
        // paths inside the app's package, the path is parsed directly; otherwise the media URI is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.parse(stringExtra);
        } else if (stringExtra.contains(getPackageName())) {
            uri = Uri.parse(stringExtra);
        } else {
            uri = MediaUtils.getAudioMediaUri(this, stringExtra);
        }
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DefaultLoadErrorHandlingPolicy defaultLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        // Two sources are built from the same URI and factories, each with its own error policy.
        // Only mediaSource is prepared here; clippedSource is only stored on the player.
        clipPlayer.mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy).createMediaSource(MediaItem.fromUri(uri));
        DefaultLoadErrorHandlingPolicy defaultLoadErrorHandlingPolicy2 = new DefaultLoadErrorHandlingPolicy();
        clipPlayer.clippedSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy2).createMediaSource(MediaItem.fromUri(uri));
        new ArrayList(1);
        new HashSet(1);
        new CopyOnWriteArrayList();
        new HashMap();
        com.google.android.exoplayer2.util.Assertions.checkState(true);
        new HashMap();
        new HashMap();
        // Preparing starts loading the source; the analytics listener is attached right after.
        clipPlayer.player.prepare(clipPlayer.mediaSource);
        SimpleExoPlayer exoPlayer = clipPlayer.player;
        PlayerEventSink eventSink = new PlayerEventSink(clipPlayer);
        exoPlayer.addAnalyticsListener(eventSink);
        this.trimState = clip;
        // The visualizer setup is posted 500 ms later on the decor view, after the player has been
        // prepared.
        getWindow().getDecorView().postDelayed(new VisualizerSetup(this), 500);
        this.progressDialog = new ProgressDialog2(this);
        // Not cancelable, so the user cannot dismiss the trim progress while it runs.
        this.progressDialog.setCancelable(false);
        if (this.progressDialog.messageView != null) {
            this.progressDialog.messageView.setText("Triming music, please wait ...");
        }
        this.backUpLayout.setOnClickListener(new ConfirmClickListener(this));
        this.volumeIcon.setOnClickListener(new VolumeToggleListener(this));
        this.rangeBar.setAudioTrimRangeBarListener(this);
        this.cropButton.setOnClickListener(new TrimClickListener(this));
        // trimState was assigned just above, so this block always runs in onCreate.
        if (this.trimState != null) {
            this.adapter.clips.clear();
            this.rangeBar.setDuration(this.trimState.offset);
            this.rangeBar.setTrimStartTime(this.trimState.startTime);
            this.rangeBar.setTrimEndTime(this.trimState.endTime);
            // speed holds the volume as a 0..1 factor: 1.0 sets the bar to 100. This programmatic
            // change also calls onProgressChanged, which refreshes the icon.
            this.volumeSeekBar.setProgress((int) (this.trimState.speed * 100.0f));
            this.stiTime = this.trimState.startTime;
            this.endTime = this.trimState.endTime;
            VideoEditInfo musicClip = new VideoEditInfo();
            musicClip.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_crop_wave_white);
            // The single waveform tile is the bar width plus 1 px; with the 840 px example above
            // it is 841 px.
            musicClip.width = (int) ((((float) (screenWidth - DensityUtils.dpToPx(80.0f))) / 1.0f) + 1.0f);
            MusicThumbAdapter musicThumbAdapter = this.adapter;
            musicThumbAdapter.clips.add(musicClip);
            // The adapter list was cleared above, so the inserted index is 0.
            musicThumbAdapter.notifyItemInserted(musicThumbAdapter.clips.size() - 1);
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.add_container_small);
        // Without a network the ad container is emptied and hidden; with one it is shown even if
        // no ad unit ID is set.
        if (NetworkUtils.isNetworkAvailable(this)) {
            findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
            String adUnitId = AdUnitIds.adUnitIdTertiary;
            // The ad is loaded only when an ad unit ID is set.
            if (adUnitId != null) {
                AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
                builder.forNativeAd(new NativeAdLoadedListener(this, frameLayout));
                MusicCropAdListener listener = new MusicCropAdListener(this);
                builder.withAdListener(listener);
                AdLoader adLoader = builder.build();
                AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adLoader.loadAd(request);
            }
        } else {
            frameLayout.removeAllViews();
            findViewById(R.id.ad_View_small).setVisibility(View.GONE);
        }
        // Playback must start before the polling loop; isUpdating is set to true before the first
        // updateProgress so the loop keeps re-posting.
        this.trimState.player.play();
        this.isUpdating = true;
        updateProgress();
        // path holds only the file name taken from the intent path, not the full path.
        this.titleText.setText(this.trimState.path);
        TextView textView = this.timeText;
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(MediaUtils.formatDuration(this.trimState.duration));
        timeBuilder.append(" / ");
        // Shows "<formatted duration> / <offset>"; the helper writes the second half and sets the
        // text.
        ViewStringHelper.appendConvertedText(this.trimState.offset, timeBuilder, textView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isUpdating is cleared and pending ticks are removed before the player is released, so a
        // queued updateProgress cannot read a released player. Any exception during teardown is
        // swallowed.
        try {
            this.isUpdating = false;
            this.progressHandler.removeCallbacks(this.progressRunnable);
            if (this.adapter != null) {
                this.adapter.recycleThumbnails();
            }
            if (this.trimState != null) {
                this.trimState.player.player.release();
            }
            if (this.visualizer != null) {
                this.visualizer.release();
                this.visualizer = null;
            }
            // Unregisters the waveform view from the shared visualizer hub so the hub no longer
            // holds it after destruction.
            VisualizerHub.getInstance().listeners.remove(this.waveformView);
        } catch (Exception ignored) {
        }
    }

    /**
     * The back key hands outputPath to the caller with -1 (RESULT_OK) and closes the screen with
     * the exit animation. Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        Intent intent = new Intent();
        intent.putExtra("music_crop_output_path", this.outputPath);
        setResult(-1, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    @Override
    public void onPause() {
        // Page tracking is reported to the analytics agent, and playback pauses while the screen
        // is hidden; onResume restarts it.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MusicCropActivity");
        if (this.trimState != null) {
            this.trimState.player.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.trimState != null) {
            float volume = ((float) progress) * 0.01f;
            this.trimState.player.player.setVolume(volume);
            this.trimState.speed = volume;
        }
        if (progress == 0) {
            this.volumeIcon.setImageResource(R.drawable.ic_music_crop_volume_mute);
        } else {
            this.volumeIcon.setImageResource(R.drawable.ic_music_crop_volume);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MusicCropActivity");
        if (this.trimState != null) {
            this.trimState.player.play();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
