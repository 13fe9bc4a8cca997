package com.pribelio.xvideostudio.vitavideoeditor.view;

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
import app.audio.editor.ArtFxFragment;
import app.audio.editor.FxFragment;
import app.audio.editor.MultiTrackEditFragment;
import app.audio.editor.PlaybackController;
import app.audio.editor.StickerEditFragment;
import app.audio.editor.TrimSplitFragment;
import app.common.dialog.PlayPauseClick;
import app.common.dialog.PlayerUpdateRunnable;
import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;
import app.anim2.BubbleView;
import app.editor.adapter.TransitionAdapter;
import app.player.MediaHolder;
import app.video.compose.FboOutputSurface;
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
 * The rest of CustomPlayerControlView: the panels of the effects and remove-background tool, and
 * the full updateProgress and PlayerEventListener, which update those panels too (the music
 * tracks', sticker timeline's, multi-track timeline's and stickers' lines stand in A); the copies in CustomPlayerControlView.java
 * leave those lines out. They move back as those panels join.
 */
class CustomPlayerControlView {

    public PlaybackController removeBgFragment;

    public ArtFxFragment artFxFragment;

    public FxFragment fxFragment;

    /**
     * 重新设置更新进度任务
     */
    public void updateProgress() {
        int state;

        // Removing the pending task first keeps only one progress loop alive, however often this
        // method is called.
        removeCallbacks(updateProgressTask);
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
            // An empty clip list also stops the loop here, because nothing is re-posted.
            if(videoBeanList.size() <= 0){
                return;
            }
            recalculateTotalDuration();
            int windowIndex = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();
            Log.d(tag,"updateProgress: mCurrentVideoIndex = "+ CustomPlayerControlView.currentVideoIndex);

            // The resolution and the section highlight change only when the playing clip index
            // differs from the stored static index. Indexes outside the list are ignored.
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
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            // offset is the total duration of all clips before the current one. For clip 2 with
            // durations 3000 and 5000 before it, offset is 8000.
            long offset = 0;
            if (timeline != null) {
                for (int j = 0; j < windowIndex; j++) {
                    //更新当前位置单列每个Window时间和
                    VideoBean videoBean = videoBeanList.get(j);
                    offset += videoBean.duration;
                }
            }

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
                seekUpperBound =0;
                seekLowerBound =0;
                for(int j=0;j<=endIndex;j++){
                    // An index past the list makes endIndex the last valid index, so the next tick
                    // sums within range.
                    try{
                        seekUpperBound = seekUpperBound + videoBeanList.get(j).duration;
                        seekLowerBound = seekLowerBound + videoBeanList.get(j).duration;
                    }catch (Exception e){
                        endIndex = videoBeanList.size()-1;
                    }

                }
                seekUpperBound = seekUpperBound + 1500L;
                seekLowerBound = seekLowerBound - 400L;
                // totalCurrentPosition still holds the previous tick's value here, because it is
                // only refreshed further down.
                if(totalCurrentPosition > seekUpperBound){
                    ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetSurface(300);
                    player.setPlayWhenReady(false);
                }else if(totalCurrentPosition < seekLowerBound){
                    ((VideoEditActivity) getActivity(CustomPlayerControlView.this)).resetSurface(300);
                    seekToPosition(seekLowerBound);
                    player.setPlayWhenReady(true);
                }
            }

            // Static, so every instance and the other editors read this one joined-timeline
            // position.
            totalCurrentPosition = player.getCurrentPosition() + offset;
            Log.d(tag,"updateProgress: player.getCurrentPosition() = "+player.getCurrentPosition());
            timeBar.setProgress((int)totalCurrentPosition);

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
                    // The split indicator is not moved while the user is dragging it, so the drag
                    // is not overwritten.
                    if (!splitRangeBar.isDragging) {
                        DisplayUtilKt.dp(20);
                        splitRangeBar.splitViewMiddle = splitRangeBar.timeToPx(toPositionMs);
                        splitRangeBar.requestLayout();
                        splitRangeBar.invalidate();
                    }
                }
                Log.d(clipFragment.logTag, "updateSplitProgress: position = " + toPositionMs);
            }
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


            VideoEditActivity activity = (VideoEditActivity) progressUpdateListener;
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
            //如果在播放状态，就不刷新图片了
            CustomPlayerControlView playerControlView = (CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view);
            // 4: STATE_ENDED
            if(playerControlView.getPlayer().getPlayWhenReady() && playerControlView.getPlayer().getPlaybackState() != 4){
                GlPlayerView glPlayerView = (GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);
                FboOutputSurface renderer = glPlayerView.renderer;
                if (renderer != null) {
                    renderer.paused = false;
                }
                glPlayerView.paused = false;
            }else{
                FboOutputSurface renderer = ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).renderer;
                if (renderer != null) {
                    renderer.paused = true;
                }
            }
            // The 20 ms delay sets how often progress, stickers and indicator bars are refreshed.
            postDelayed(updateProgressTask, 20);
        }
    }

    public void setArtFxFragment(ArtFxFragment artFxFragment) {
        this.artFxFragment = artFxFragment;
    }

    public void setFxFragment(FxFragment fxFragment) {
        this.fxFragment = fxFragment;
    }

    public void setRemoveBgFragment(PlaybackController removeBgFragment) {
        this.removeBgFragment = removeBgFragment;
    }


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
                boolean isPlaying = false;
                if (player != null) {
                    isPlaying = player.getPlayWhenReady();
                }
                //用户在拖拽进度条的时候，同步视频界面显示
                if(fromUser) {
                    seekToPosition(progress);
                    ((GlPlayerView)(((VideoEditActivity)getActivity(CustomPlayerControlView.this)).findCachedViewById(R.id.player_view_mp))).refreshFrame();
                }
                progressText.setText(MediaUtils.formatDuration(progress));
                if(removeBgFragment !=null){
                    try {
                        // 2: SCROLL_STATE_SETTLING, 1: SCROLL_STATE_DRAGGING
                        if(removeBgFragment.timelineView.getScrollState() != 2
                                && removeBgFragment.timelineView.getScrollState() != 1) {
                            removeBgFragment.timelineView.scrollToProgress(
                                    progress, fromUser,isPlaying);
                        }
                    } catch (Exception e) {
                    }
                }

                if(audioManagerFragment !=null){
                    audioManagerFragment.updateProgress(progress, fromUser,isPlaying);
                }
            }catch (Exception e){

            }
        }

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
        public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) {
            Log.d("RenderEvent", "onDroppedFrames: count = " + count);
        }
    }
}
