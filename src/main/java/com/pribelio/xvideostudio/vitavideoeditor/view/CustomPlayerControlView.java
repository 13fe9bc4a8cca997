/*
 * Draws the seek bar, time labels and play button for a video that is stored as a list of clips
 * and played through one ExoPlayer, and keeps the player, the clip strip, the stickers and the
 * editing panels in step with one global timeline in milliseconds. A global position is the sum of
 * the durations of the clips before the current player window, plus the player's position inside
 * that window; seekToPosition does the reverse mapping. updateProgress re-posts itself every 20 ms
 * while the player is neither idle nor ended, and each tick pushes the position to the seek bar,
 * panels, stickers and renderer. PlayerEventListener ties the seek bar and player events back into
 * those two methods. setPlayer and setVideoBeanList must be called before playback, because the
 * listener paths read player and videoBeanList without null checks.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import app.audio.editor.ArtFxFragment;
import app.audio.editor.FxFragment;
import app.audio.editor.RemoveBgFragment;
import app.gl.filterlist.VideoDecoder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.editor.AudioEditFragment;
import app.audio.editor.MultiTrackEditFragment;
import app.audio.editor.StickerEditFragment;
import app.anim2.BubbleView;
import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;
import app.audio.editor.TrimSplitFragment;
import app.common.dialog.PlayPauseClick;
import app.common.dialog.PlayerUpdateRunnable;
import app.editor.adapter.TransitionAdapter;
import app.player.MediaHolder;
import app.model.VideoBean;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import app.util.common.DisplayUtilKt;

/**
 * 用来显示进度，更新进度条
 * The members that tie it to the effect, sticker, music and remove-background panels, and the
 * full seekToPosition, updateProgress and PlayerEventListener that update those panels too, wait
 * in CustomPlayerControlView.2.java until those panels join.
 */
public class CustomPlayerControlView extends RelativeLayout {

    /**
     * One object serves as the seek bar listener, the player event listener and the analytics
     * listener, so every callback below runs on this view's state.
     */
    public PlayerEventListener playerListener;
    public ConcatenatingMediaSource concatenatingMediaSource;
    public RelativeLayout seekBarLayout;
    public SeekBar timeBar;
    public TextView progressText;
    public TextView durationText;
    public ImageView playButton;
    public SimpleExoPlayer player;
    /**
     * Trim bounds are in milliseconds inside the current player window; -1 means the bound is
     * unset, and updateProgress applies trimming only when at least one bound is set.
     */
    public long trimStartTime = -1;
    public long trimEndTime = -1;
    public Context context;
    /**
     * Static, so it is shared by every instance; updateProgress sets it to the player's window
     * index when that index changes, and the button-area logic uses it to look up the playing
     * clip.
     */
    public static int currentVideoIndex;
    public Vector<VideoBean> videoBeanList;
    public TransitionAdapter sectionAdapter;
    public boolean isPreviewTransition;
    public MediaHolder audioPlayer;
    /**
     * Index of the last clip of a transition preview; the bounds are summed up to and including
     * this clip.
     */
    public int endIndex;
    /**
     * Bounds for transition preview, recomputed on each updateProgress tick while
     * isPreviewTransition is set.
     */
    public long seekUpperBound = 0, seekLowerBound = 0;
    public ProgressUpdateListener progressUpdateListener;
    /**
     * Static global position in milliseconds across all clips, written once per updateProgress
     * tick and read by the preview check on the following tick.
     */
    public static long totalCurrentPosition;
    public TrimSplitFragment clipFragment;

    public AudioEditFragment audioManagerFragment;

    public RemoveBgFragment removeBgFragment;

    public ArtFxFragment artFxFragment;

    public FxFragment fxFragment;
    public String tag = getClass().getName();

    /**
     * 更新播放进度
     */
    public final Runnable updateProgressTask = new PlayerUpdateRunnable(this);
    /**
     * Window index of the previous seek; seekToPosition compares against it to decide whether the
     * surface has to be reset before seeking into another clip.
     */
    public int lastSeekWindowIndex=0;

    /**
     * 设置视频开始位置毫秒
     */
    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
    }

    /**
     * 设置视频结束位置毫秒
     */
    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
    }

    /**
     * playerListener and audioPlayer are created before the layout is inflated and before any
     * callback can fire, because the seek bar listener and onPlayerStateChanged both read them.
     */
    public CustomPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        playerListener = new PlayerEventListener();
        audioPlayer = new MediaHolder();
        LayoutInflater.from(this.context).inflate(R.layout.custom_control_view,
                this, true);

        seekBarLayout = findViewById(R.id.ll_seekbar);
        timeBar =  findViewById(R.id.timebar);
        progressText = (TextView) findViewById(R.id.progress_tv);
        durationText = (TextView) findViewById(R.id.duration_tv);
        playButton = (ImageView) findViewById(R.id.player_play);

        // Seek bar changes go to PlayerEventListener, which seeks the player when the user drags
        // and forwards the position to the panels.
        timeBar.setOnSeekBarChangeListener(playerListener);

        playButton.setOnClickListener(new PlayPauseClick(this));

        this.context = context;

    }

    /**
     * 沿Context链逐层获取Activity
     */
    public static Activity getActivity(View view) {
        // Walks the ContextWrapper chain down through its base contexts until it finds an
        // Activity, and returns null if there is none or if the view is null; callers here cast
        // the result to VideoEditActivity, so this view must be hosted there.
        if (view == null) {
            return null;
        }
        for (Context context = view.getContext(); context instanceof ContextWrapper;
                context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }



    /**
     * 重新计算片段的总时长
     */
    public void recalculateTotalDuration(){
        // Writes the static VideoBean.totalDuration that other code reads, so it is reset to zero
        // and summed again rather than adjusted; for clips of 3000, 5000 and 4000 ms the total is
        // 12000 and the seek bar max becomes 12000.
        VideoBean.totalDuration =0;
        for(int i=0;i<videoBeanList.size();i++){
            VideoBean.totalDuration += videoBeanList.get(i).duration;
        }
        Log.d(tag,"reCalculateTotalDuration: = "+VideoBean.totalDuration);
        timeBar.setMax((int)VideoBean.totalDuration);
        durationText.setText(MediaUtils.formatDuration(VideoBean.totalDuration));
    }

    /**
     * 重置播放进度
     */
    public void seekToPosition(final long positionMs) {
        // Any exception is swallowed, so a seek that fails leaves the player where it was and does
        // not update lastSeekWindowIndex.
        try {
            Log.d(tag,"seekToPosition: positionMs = "+ positionMs);
            Timeline timeline = player.getCurrentTimeline();
            // Audio tracks are seeked to the global position before the video seek, which may
            // itself be delayed by a surface reset.
            if (audioManagerFragment != null) {
                audioManagerFragment.seekAllAudio(positionMs);
            }
            int windowIndex;
             long positionMs2;
            // With no timeline yet, the global position is passed to the current window unchanged.
            if (timeline.isEmpty()) {
                // Timeline is not ready yet so fall-back to just the window index.
                windowIndex = player.getCurrentWindowIndex();
                positionMs2 = positionMs;
            } else {
                // Calculate the corresponding window index and position.
                //计算对应窗口索引和位置
                positionMs2 = positionMs;
                int windowCount = timeline.getPeriodCount();
                int k = 0;
                // Global position is turned into a window index and local offset by subtracting
                // clip durations in order; with clips of 3000, 5000 and 4000 ms, 6500 becomes 3500
                // in window 1, and 13000 reaches the last window with 5000 left and is clamped to
                // 4000 in window 2.
                for(;k<videoBeanList.size();k++){
                    VideoBean videoBean = videoBeanList.get(k);
                    long duration = videoBean.duration;
                    if (positionMs2 < duration) {
                        break;
                    } else if (k == windowCount - 1) {
                        // Seeking past the end of the last window should seek to the end of the timeline.
                        //在上一个窗口的末尾寻找应该寻找时间轴的末尾。
                        positionMs2 = duration;
                        break;
                    }
                    //更新当前位置单列每个Window时间和
                    positionMs2 -= duration;
                }
                // If the loop ends without a break, k equals the list size.
                windowIndex = k;
            }
            Log.d(tag,"seekToPosition: positionMs2 = "+ positionMs2);
            //重置播放进度
            if(windowIndex==lastSeekWindowIndex){
                //若窗口未变化，则直接重置位置
                if(!player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                }
                player.seekTo(windowIndex, positionMs2);
            }else{
                //若当前窗口变化，先重置Surface
                Log.d(tag,"seekToPosition: windowIndex = "+windowIndex);
                Log.d(tag,"seekToPosition: lastSeekWindowIndex = "+lastSeekWindowIndex);
                ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetSurface(300);
                final int windowIndex2 = windowIndex;
                final long positionMs3 = positionMs2;
                // A seek into a different clip waits 5 ms after the surface reset; windowIndex and
                // positionMs2 are copied into finals so the posted Runnable can capture them.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!player.getPlayWhenReady()){
                            player.setPlayWhenReady(false);
                        }
                        player.seekTo(windowIndex2, positionMs3);
                    }
                }, 5L);
            }
            // Updated immediately, not when the delayed seek runs, so a second seek into the same
            // new clip goes straight to player.seekTo.
            lastSeekWindowIndex = windowIndex;
        } catch (Exception e) {
        }
    }

    /**
     * 重新设置更新进度任务
     */
    public void updateProgress() {
        int state;

        // Removes any pending tick first, so each call leaves at most one updateProgressTask
        // queued.
        removeCallbacks(updateProgressTask);
        // getCurrentPosition is the position inside the current window, and it is compared against
        // the summed length of all clips.
        if(player != null && player.getCurrentPosition() >= VideoBean.totalDuration){
            player.setPlayWhenReady(false);
        }
        if (player == null) {
            // STATE_IDLE
            state = 1;
        } else {
            state = player.getPlaybackState();
        }

        // 1: STATE_IDLE, 4: STATE_ENDED
        if (state != 1 && state != 4) {
            // With no clips the method returns without re-posting, so the progress loop stops
            // until updateProgress is called again.
            if(videoBeanList.size() <= 0){
                return;
            }
            recalculateTotalDuration();
            int windowIndex = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();
            Log.d(tag,"updateProgress: mCurrentVideoIndex = "+ CustomPlayerControlView.currentVideoIndex);

            // The clip index and the resolution change only when the player enters another window;
            // if the timeline has at most one window but the list has several clips, the
            // resolution is taken from the clip at VideoBean.selectedIndex instead of the window
            // index.
            if(CustomPlayerControlView.currentVideoIndex != windowIndex){
                if(windowIndex < videoBeanList.size() && windowIndex >= 0){
                    CustomPlayerControlView.currentVideoIndex = windowIndex;

                    if(videoBeanList.get(windowIndex).ratioName !=null){
                        //重置分辨率
                        if(timeline.getWindowCount()<=1 && videoBeanList.size()>1){
                                ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetResolution(videoBeanList.get(VideoBean.selectedIndex).ratioName,videoBeanList.get(VideoBean.selectedIndex).ratio, videoBeanList.get(VideoBean.selectedIndex));
                        }else{
                            ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetResolution(videoBeanList.get(currentVideoIndex).ratioName, videoBeanList.get(currentVideoIndex).ratio, videoBeanList.get(currentVideoIndex));
                        }
                    }
                    // Refreshes the clip strip so that it shows the newly playing clip.
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            // Offset is the sum of the durations of the clips before the current window; with
            // clips of 3000 and 5000 ms, window 2 and a player position of 1200, the global
            // position becomes 9200.
            long offset = 0;
            if (timeline != null) {
                for (int j = 0; j < windowIndex; j++) {
                    //更新当前位置单列每个Window时间和
                    VideoBean videoBean = videoBeanList.get(j);
                    offset += videoBean.duration;
                }
            }

            // Keeps playback within the trim range by jumping back to trimStartTime in the same
            // window whenever the position reaches trimEndTime or falls before trimStartTime.
            if (trimStartTime != -1 || trimEndTime != -1) {
                if (player.getCurrentPosition() >= trimEndTime) {
                    player.seekTo(player.getCurrentWindowIndex(), trimStartTime);
                } else if (player.getCurrentPosition() < trimStartTime) {
                    player.seekTo(player.getCurrentWindowIndex(), trimStartTime);
                }
            }

            Log.d(tag,"updateProgress: player.getCurrentPosition() = "+player.getCurrentPosition());

            //根据结束时的index决定可视时间
            if(isPreviewTransition){
                // Both bounds start as the end time of clip endIndex; if endIndex is past the
                // list, the get throws, endIndex becomes the last clip, and the loop ends with the
                // whole list summed.
                seekUpperBound =0;
                seekLowerBound =0;
                for(int j=0;j<=endIndex;j++){
                    try{
                        seekUpperBound = seekUpperBound + videoBeanList.get(j).duration;
                        seekLowerBound = seekLowerBound + videoBeanList.get(j).duration;
                    }catch (Exception e){
                        endIndex = videoBeanList.size()-1;
                    }

                }
                // The window is widened by 1500 ms after the end and by 400 ms before it; for
                // clips of 3000 and 5000 ms with endIndex 1, the upper bound is 9500 and the lower
                // bound is 7600.
                seekUpperBound = seekUpperBound + 1500L;
                seekLowerBound = seekLowerBound - 400L;
                // Past the upper bound, playback stops; below the lower bound, it seeks back to
                // the lower bound and plays, so a preview loops around the end of clip endIndex.
                // totalCurrentPosition here is still the value from the previous tick.
                if(totalCurrentPosition > seekUpperBound){
                    ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetSurface(300);
                    player.setPlayWhenReady(false);
                }else if(totalCurrentPosition < seekLowerBound){
                    ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetSurface(300);
                    seekToPosition(seekLowerBound);
                    player.setPlayWhenReady(true);
                }
            }

            totalCurrentPosition = player.getCurrentPosition() + offset;
            Log.d(tag,"updateProgress: player.getCurrentPosition() = "+player.getCurrentPosition());
            // The seek bar takes the global position, so onProgressChanged fires with fromUser
            // false and forwards it to the panels.
            timeBar.setProgress((int)totalCurrentPosition);

            // The trim range bar takes the global position, while the split bar takes the position
            // inside the current clip; the split bar is moved only while the user is not dragging
            // it.
            if(clipFragment!=null){
                int position = (int) totalCurrentPosition;
                VideoTrimRangeBar trimRangeBar = clipFragment.trimRangeBar;
                if (trimRangeBar != null) {
                    trimRangeBar.setCurrentTime(position);
                }
                Log.d(clipFragment.logTag, "updateProgress: position = " + position);
                int toPositionMs = (int) player.getCurrentPosition();
                VideoSplitRangeBar splitRangeBar = clipFragment.splitRangeBar;
                if (splitRangeBar != null) {
                    Log.d(splitRangeBar.className, "updateProgress: toPositionMs = " + toPositionMs);
                    if (!splitRangeBar.isDragging) {
                        DisplayUtilKt.dp(20);
                        splitRangeBar.splitViewMiddle = splitRangeBar.timeToPx(toPositionMs);
                        splitRangeBar.requestLayout();
                        splitRangeBar.invalidate();
                    }
                }
                Log.d(clipFragment.logTag, "updateSplitProgress: position = " + toPositionMs);
            }
            // Both effect panels' color bars follow the global position whenever the panel and its
            // bar exist.
            if(fxFragment !=null){
                int position = (int) totalCurrentPosition;
                FxColorIndicatorBar indicatorBar = fxFragment.indicatorBar;
                if (indicatorBar != null) {
                    indicatorBar.updateProgress(position);
                }
            }
            if(artFxFragment !=null){
                int position = (int) totalCurrentPosition;
                FxColorIndicatorBar indicatorBar = artFxFragment.indicatorBar;
                if (indicatorBar != null) {
                    indicatorBar.updateProgress(position);
                }
                Log.d(artFxFragment.tag, "updateSplitProgress: position = " + position);
            }

            // progressUpdateListener is cast to VideoEditActivity, so it must be set to that
            // activity before the first tick.
            VideoEditActivity activity = (VideoEditActivity) progressUpdateListener;
            // Image clips show only the duration button area and video clips show trim and split.
            // Each branch switches only from the exact opposite layout state, so any other
            // combination of visibilities is left unchanged.
            long currentPosition = totalCurrentPosition;
            // 当前可见性与目标不符时才切换右侧按钮区域：图片片段只显示时长按钮
            if (CustomPlayerControlView.currentVideoIndex < VideoEditActivity.videoBeanList.size()
                    && VideoEditActivity.videoBeanList.get(CustomPlayerControlView.currentVideoIndex).isImage) {
                LinearLayout llTrimLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_trim_layout);
                if (llTrimLayout.getVisibility() == View.VISIBLE) {
                    LinearLayout llSplitLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_split_layout);
                    if (llSplitLayout.getVisibility() == View.VISIBLE) {
                        LinearLayout llDurationLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_duration_layout);
                        if (llDurationLayout.getVisibility() == View.GONE) {
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_trim_layout)).setVisibility(View.GONE);
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_split_layout)).setVisibility(View.GONE);
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_duration_layout)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                LinearLayout llTrimLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_trim_layout);
                if (llTrimLayout.getVisibility() == View.GONE) {
                    LinearLayout llSplitLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_split_layout);
                    if (llSplitLayout.getVisibility() == View.GONE) {
                        LinearLayout llDurationLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_duration_layout);
                        if (llDurationLayout.getVisibility() == View.VISIBLE) {
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_duration_layout)).setVisibility(View.GONE);
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_trim_layout)).setVisibility(View.VISIBLE);
                            ((LinearLayout) activity.findCachedViewById(R.id.ll_split_layout)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            //更新播放进度到贴纸视图中
            ArrayList<StickerItem> stickerViews = activity.stickerList;
            // Each sticker is visible from its start time until 20 ms past its end time; for a
            // start of 1000 and an end of 3000, 3015 is shown and 3021 is hidden.
            if (stickerViews != null) {
                int size = stickerViews.size();
                for (int k = 0; k < size; k++) {
                    StickerItem sticker = activity.stickerList.get(k);
                    long startTime = sticker.getStartTime();
                    long endTime = sticker.getEndTime();
                    if (currentPosition >= startTime && (currentPosition <= endTime || currentPosition - endTime <= 20L)) {
                        if (sticker.isGif) {
                            // 与上一帧相差至少66ms时切换动图帧
                            if (Math.abs(currentPosition - sticker.getLastFramePts()) >= 66L && currentPosition != 0L) {
                                // A GIF frame changes only when the position is at least 66 ms
                                // away from the last drawn frame and is not zero. The bitmap at
                                // the current index is drawn, then the index moves back one step
                                // on a backward jump or forward one step otherwise.
                                int frameIndex = sticker.getFrameIndex();
                                StickerView2 gifSticker = (StickerView2) sticker;
                                gifSticker.mainBitmap = sticker.getBitmapList().get(frameIndex);
                                gifSticker.invalidate();
                                if (currentPosition - gifSticker.getLastFramePts() < 0L) {
                                    activity.stickerList.get(k).setFrameIndex(frameIndex - 1);
                                } else if (currentPosition - gifSticker.getLastFramePts() > 0L) {
                                    activity.stickerList.get(k).setFrameIndex(frameIndex + 1);
                                }
                                gifSticker.setLastFramePts(currentPosition);
                            }
                            sticker.setVisibility(View.VISIBLE);
                            sticker.setTime(currentPosition);
                        } else if (sticker.isAnimation) {
                            sticker.setVisibility(View.VISIBLE);
                            BubbleView bubbleView = (BubbleView) sticker;
                            // Elapsed time is counted from the sticker's start; with 2500 ms
                            // elapsed and a 1000 ms round, rounds is 2.5.
                            float elapsed = currentPosition - startTime;
                            float rounds = elapsed / bubbleView.getOneRoundDuration();
                            if (bubbleView.getPlayMode() == 1) {
                                // Play mode 1 keeps only the fraction of the current round (0.5 in
                                // the example), mode 0 spans the whole sticker time (500 of 2000
                                // ms gives 0.25), and mode 2 passes the raw round count.
                                bubbleView.setProgress(rounds - (int) rounds);
                            } else if (bubbleView.getPlayMode() == 0) {
                                float progress = elapsed / (endTime - startTime);
                                bubbleView.setProgress(progress);
                                Log.d("VideoEditActivity", "check progress = " + progress);
                            } else if (bubbleView.getPlayMode() == 2) {
                                bubbleView.setProgress(rounds);
                            }
                        } else {
                            sticker.setVisibility(View.VISIBLE);
                            sticker.setTime(currentPosition);
                        }
                    } else {
                        sticker.setVisibility(View.GONE);
                    }
                }
            }
            //如果在播放状态，就不刷新图片了
            CustomPlayerControlView playerControlView = (CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view);
            // 4: STATE_ENDED
            if(playerControlView.getPlayer().getPlayWhenReady() && playerControlView.getPlayer().getPlaybackState() != 4){
                // While playing and not ended, both the decoder and the GL view are marked as
                // running.
                GlPlayerView glPlayerView = (GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);
                VideoDecoder renderer = glPlayerView.videoDecoder;
                if (renderer != null) {
                    renderer.paused = false;
                }
                glPlayerView.paused = false;
            }else{
                // Otherwise only the decoder is marked paused; the GL view's own flag is left as
                // it was.
                VideoDecoder renderer = ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).videoDecoder;
                if (renderer != null) {
                    renderer.paused = true;
                }
            }
            // Re-posts itself every 20 ms; it is reached only in states other than idle and ended.
            postDelayed(updateProgressTask, 20);
        }
    }

    public void setArtFxFragment(ArtFxFragment artFxFragment) {
        this.artFxFragment = artFxFragment;
    }

    public void setFxFragment(FxFragment fxFragment) {
        this.fxFragment = fxFragment;
    }

    public void setRemoveBgFragment(RemoveBgFragment removeBgFragment) {
        this.removeBgFragment = removeBgFragment;
    }

    /** Playback stops where it is. */
    public void pause(){
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /** Back to the start of the video. */
    public void resetProgress(){
        // Seeks both the player and the audio to zero, and sets the seek bar directly because
        // seekToPosition does not touch it.
        seekToPosition(0);
        timeBar.setProgress(0);
    }

    /**
     * 隐藏时间条布局
     */
    public void hideSeekBarLayout(){
        seekBarLayout.setVisibility(GONE);
    }

    /**
     * 隐藏时间条和播放按钮
     */
    public void hideControls(){
        hideSeekBarLayout();
        hidePlayButton();
    }

    /**
     * The seek bar and the clip strip follow the clip list again after clips change.
     */
    public void updateTimeline(){
        // Resets the seek bar max and duration label from the clip list, then refreshes the strip
        // if an adapter is set.
        recalculateTotalDuration();
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示时间条布局
     */
    public void showSeekBarLayout(){
        seekBarLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏播放按钮
     */
    public void hidePlayButton(){
        playButton.setVisibility(GONE);
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPosition(){
        // Returns the seek bar's value, which holds the global position in milliseconds rather
        // than the player's position inside the clip.
        return timeBar.getProgress();
    }

    public Player getPlayer(){
        return player;
    }

    public SeekBar getTimeBar() {
        return timeBar;
    }

    public long getTotalCurrentPosition() {
        return totalCurrentPosition;
    }

    public int getTotalDuration(){
        // Sums the same values as recalculateTotalDuration into an int, without touching the
        // shared VideoBean.totalDuration or the views.
        int totalDuration=0;
        for(int i=0;i<videoBeanList.size();i++){
            totalDuration +=videoBeanList.get(i).duration;
        }
        return totalDuration;
    }

    /**
     * 显示播放按钮
     */
    public void showPlayButton(){
        playButton.setVisibility(VISIBLE);
    }



    public StickerEditFragment stickerEditFragment;

    public MultiTrackEditFragment multiTrackEditFragment = null;

    public void setMultiTrackEditFragment(MultiTrackEditFragment fragment){
        this.multiTrackEditFragment = fragment;

    }

    public void setStickerEditFragment(StickerEditFragment stickerEditFragment) {
        this.stickerEditFragment = stickerEditFragment;
    }

    public void setAudioManagerFragment(AudioEditFragment audioManagerFragment) {
        this.audioManagerFragment = audioManagerFragment;
    }

    public void setClipFragment(TrimSplitFragment clipFragment) {
        this.clipFragment = clipFragment;
    }

    //设置视频播放源mediaList
    public void setConcatenatingMediaSource(ConcatenatingMediaSource concatenatingMediaSource) {
        try {
            // The source is stored either way, but the player is prepared only if setPlayer was
            // called before this; removing the analytics listener before adding it keeps it
            // registered once.
            this.concatenatingMediaSource = concatenatingMediaSource;
            if (player != null) {
                player.addListener(playerListener);
                SimpleExoPlayer exoPlayer = player;
                // playerListener is removed as an analytics listener before it is added again, so
                // it is registered once before the new source is set.
                exoPlayer.removeAnalyticsListener(playerListener);
                if (playerListener != null) {
                    exoPlayer.addAnalyticsListener(playerListener);
                }
                player.prepare(this.concatenatingMediaSource);
            }
        } catch (Exception e) {

        }
    }



    public void setCurrentVideoIndex(int currentVideoIndex) {
        CustomPlayerControlView.currentVideoIndex = currentVideoIndex;
    }



    public void setIsPreviewTransition(boolean isPreviewTransition) {
        this.isPreviewTransition = isPreviewTransition;
    }


    public void setPlayer(SimpleExoPlayer player) {
        // Setting the same player again does nothing; on a change, the listener moves from the old
        // player to the new one, and null detaches it.
        if (this.player != player) {
            if (this.player != null) {
                this.player.removeListener(playerListener);
            }
            this.player = player;
            if (player != null) {
                player.addListener(playerListener);
            }
        }
    }

    public void setProgressUpdateListener(ProgressUpdateListener progressUpdateListener) {
        this.progressUpdateListener = progressUpdateListener;
    }


    public void setSectionAdapter(TransitionAdapter sectionAdapter) {
        this.sectionAdapter = sectionAdapter;
    }


    public void setVideoBeanList(Vector<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
    }


    /**
     * Routes player state, position and render events and seek bar changes back into
     * seekToPosition and updateProgress; most analytics callbacks only log.
     */
    public final class PlayerEventListener implements Player.EventListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AnalyticsListener {

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onVideoInputFormatChanged(EventTime eventTime, Format format) {
            Log.d("RenderEvent", "onVideoInputFormatChanged format = " + format);
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            Log.d("RenderEvent", "onVideoDecoderInitialized: decoderName = " + decoderName);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Reason 0 is a move into the next period, so the clip strip is refreshed to show the
            // clip that is now playing.
            Log.d(tag, "onPositionDiscontinuity: totalCurrentPosition = "
                    + totalCurrentPosition);
            // 0: DISCONTINUITY_REASON_PERIOD_TRANSITION
            if (reason == 0) {
                sectionAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //seekbar滑动监听事件
            try {
                // The play state is read before any seek so that the panels get the state from the
                // moment the drag happened.
                boolean isPlaying = false;
                if (player != null) {
                    isPlaying = player.getPlayWhenReady();
                }
                //用户在拖拽进度条的时候，同步视频界面显示
                if(fromUser) {
                    // Only user drags seek the player and redraw the frame; changes set by
                    // updateProgress arrive with fromUser false and only move the panels and the
                    // label.
                    seekToPosition(progress);
                    ((GlPlayerView)(((VideoEditActivity)getActivity(CustomPlayerControlView.this)).findCachedViewById(R.id.player_view_mp))).refreshFrame();
                }
                progressText.setText(MediaUtils.formatDuration(progress));
                // The remove-background timeline is left alone while it is scrolling or settling,
                // so the progress does not move it during the user's scroll.
                if(removeBgFragment !=null){
                    try {
                        // 2: SCROLL_STATE_SETTLING, 1: SCROLL_STATE_DRAGGING
                        if(removeBgFragment.timelineView.getScrollState() != 2
                                && removeBgFragment.timelineView.getScrollState() != 1) {
                            removeBgFragment.timelineView.updateProgress(
                                    progress, fromUser,isPlaying);
                        }
                    } catch (Exception e) {
                    }
                }
                //显示隐藏贴纸
                if(stickerEditFragment !=null){
                    stickerEditFragment.scrollToTime(progress, fromUser,isPlaying);
                }
                if(multiTrackEditFragment!=null){
                    multiTrackEditFragment.updateProgress(progress, fromUser,isPlaying);
                }
                if(audioManagerFragment !=null){
                    audioManagerFragment.updateProgress(progress, fromUser,isPlaying);
                }
            }catch (Exception e){

            }
        }

        /**
         * Seeks once more to the final seek bar value when the drag ends.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //从指定时间重新播放
            seekToPosition(seekBar.getProgress());
        }


        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d("RenderEvent", "onVideoSizeChanged");
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
            Log.d("RenderEvent", "onRenderedFirstFrame");
        }


        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
            Log.d("RenderEvent", "onVideoEnabled decoderInitCount = " + decoderCounters.decoderInitCount);
        }

        @Override
        public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {
            Log.d("RenderEvent", "onVideoDisabled decoderInitCount = " + decoderCounters.decoderInitCount);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(tag, "onPlayerStateChanged: playbackState = " + playbackState);
            Log.d(tag, "onPlayerStateChanged: playWhenReady = " + playWhenReady);
            // Calls updateProgress on every state change, which restarts the 20 ms loop once the
            // player leaves idle or ended.
            updateProgress();
            recalculateTotalDuration();
            if (player != null) {
                // The button shows play when the player is ended or idle, or when playback is
                // paused, and shows stop only while the player is set to play.
                int state = player.getPlaybackState();
                // 4: STATE_ENDED, 1: STATE_IDLE
                if (state == 4 || state == 1) {
                    playButton.setImageResource(R.drawable.play);
                } else if (player.getPlayWhenReady()) {
                    playButton.setImageResource(R.drawable.stop);
                } else {
                    playButton.setImageResource(R.drawable.play);
                }
            }
            // 3: STATE_READY
            if (playWhenReady && playbackState == 3) {
                // The separate audio player follows the video: it starts only when the video is
                // ready and set to play, and it pauses together with all panel audio when the
                // video is paused, idle or ended.
                audioPlayer.mediaPlayer.start();
            } else if (!playWhenReady || playbackState == 1 || playbackState == 4) {
                audioPlayer.mediaPlayer.pause();
                if (audioManagerFragment != null) {
                    audioManagerFragment.pauseAllAudio();
                }
            }
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) {
            Log.d("RenderEvent", "onDroppedFrames: count = " + count);
        }
    }

    //播放器进度监听
    public interface ProgressUpdateListener{
    }

}
