/*
 * Handles the editor's save button by collecting export settings and launching
 * VideoProgressActivity for result 1000. It saves the player's texture size and the raw seek bar
 * indices to preferences. The quality, bitrate and fps indices are mapped to concrete values and
 * written to the activity, and the player is stopped. Each sticker is then turned into an export
 * record in VideoEditActivity's static lists: bubbles become LayerState, and the rest become
 * app.sticker.StickerItem. If building the launch intent throws, a second intent with a ratio
 * taken from the player container is used instead. A progress dialog sized from the total clip
 * duration is shown at the end.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.anim2.BubbleView;
import app.common.dialog.StickerItem;
import app.common.dialog.VideoPlayerView;
import app.model.VideoBean;
import app.media.utils.MediaUtils;
import app.sticker.LayerState;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.VideoProgressActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.List;
import app.util.common.DisplayUtilKt;

public final class VideoEditSaveClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditSaveClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LayerState layerState;
        // Saves the texture view's measured size, in pixels, as the original dimensions of the
        // preview.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("original_width", ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).textureView
                        .getMeasuredWidth()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("original_height", ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).textureView
                        .getMeasuredHeight()).apply();

        LinearLayout videoConfigLayout = (LinearLayout) activity.findCachedViewById(R.id.video_config_layout);
        // Closes the configuration panel and its background if the panel is still open when saving
        // starts.
        if (videoConfigLayout != null && videoConfigLayout.getVisibility() == View.VISIBLE) {
            LinearLayout linearLayout2 = (LinearLayout) activity.findCachedViewById(R.id.video_config_layout);
            if (linearLayout2 != null)
                linearLayout2.setVisibility(View.GONE);
            View videoConfigBg = activity.findCachedViewById(R.id.video_config_bg);
            if (videoConfigBg != null)
                videoConfigBg.setVisibility(View.GONE);
        }
        IndicatorSeekBar qualitySeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.quality_seekbar);
        Integer qualityIntegerProgress = null;
        if (qualitySeekBar != null) {
            qualityIntegerProgress = qualitySeekBar.getProgress();
        }
        // Maps the quality index to a resolution: 0 gives 640, 1 gives 720 and 2 gives 1080. A
        // missing seek bar or any other index gives 0.
        if (qualityIntegerProgress != null && qualityIntegerProgress == 0) {
            qualityIntegerProgress = (640);
        } else if (qualityIntegerProgress != null && qualityIntegerProgress == 1) {
            qualityIntegerProgress = (720);
        } else if (qualityIntegerProgress != null && qualityIntegerProgress == 2) {
            qualityIntegerProgress = (1080);
        } else
            qualityIntegerProgress = (0);

        IndicatorSeekBar bitrateSeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.bitrate_seekbar);
        Integer bitrateProgress = null;
        if (bitrateSeekBar != null) {
            bitrateProgress = bitrateSeekBar.getProgress();
        }
        // Maps the bitrate index in steps: 0 gives 1000000, 1 gives 2000000, 2 gives 5000000, 3
        // gives 10000000, 4 gives 15000000 and 5 gives 20000000. Anything else, including a
        // missing seek bar, gives 0.
        if (bitrateProgress != null && bitrateProgress == 0) {
            bitrateProgress = (1000000);
        } else if (bitrateProgress != null && bitrateProgress == 1) {
            bitrateProgress = (2000000);
        } else if (bitrateProgress != null && bitrateProgress == 2) {
            bitrateProgress = (5000000);
        } else if (bitrateProgress != null && bitrateProgress == 3) {
            bitrateProgress = (10000000);
        } else if (bitrateProgress != null && bitrateProgress == 4) {
            bitrateProgress = (15000000);
        } else if (bitrateProgress != null && bitrateProgress == 5) {
            bitrateProgress = (20000000);
        } else
            bitrateProgress = (0);

        IndicatorSeekBar fpsSeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.fps_seekbar);
        Integer fpsProgress = null;
        if (fpsSeekBar != null) {
            fpsProgress = fpsSeekBar.getProgress();
        }
        // Maps the fps index: 0 gives 24, 1 gives 25, 2 gives 30, 3 gives 50 and 4 gives 60.
        // Anything else gives 0.
        if (fpsProgress != null && fpsProgress == 0) {
            fpsProgress = (24);
        } else if (fpsProgress != null && fpsProgress == 1) {
            fpsProgress = (25);
        } else if (fpsProgress != null && fpsProgress == 2) {
            fpsProgress = (30);
        } else if (fpsProgress != null && fpsProgress == 3) {
            fpsProgress = (50);
        } else if (fpsProgress != null && fpsProgress == 4) {
            fpsProgress = (60);
        } else
            fpsProgress = (0);

        // These preferences store the raw seek bar indices, not the mapped values; for example,
        // index 2 is saved rather than 1080.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("quality_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.quality_seekbar))
                        .getProgress()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("bitrate_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.bitrate_seekbar))
                        .getProgress()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("fps_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.fps_seekbar))
                        .getProgress()).apply();

        VideoPlayerView videoPlayerView = (GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp));
        com.google.android.exoplayer2.BasePlayer player = videoPlayerView.player;
        // A paused player is rewound to the start and set to play, while a player that is already
        // playing is left at its position.
        if (player != null) {
            if (!player.isPlaying()) {
                videoPlayerView.player.seekTo(0L);
                videoPlayerView.player.setPlayWhenReady(true);
            }
        }
        // The mapped values must be on the activity before applyVideoConfig runs, and they are
        // read again when the launch intent is built.
        activity.videoQuality = qualityIntegerProgress;
        activity.videoBitRate = bitrateProgress;
        activity.videoFps = fpsProgress;
        activity.applyVideoConfig();

        long duration = 0;

        // Sums the duration of every clip in the static list; for example, clips of 3000 and 4500
        // give 7500.
        for (int i = 0; i < VideoEditActivity.videoBeanList.size(); i++) {
            duration += VideoEditActivity.videoBeanList.get(i).duration;
        }
        DisplayUtilKt.onEvent(activity, "edit_click_save");
        // The temporary output path is the app's external files directory followed by temp.mp4.
        VideoEditActivity.tempVideoPath = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.mp4";
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).stopPlayback();

        // Converts each sticker into an export record; an empty or null list adds nothing.
        if (activity.stickerList != null && activity.stickerList.size() > 0) {
            for (StickerItem item : activity.stickerList) {
                // Bubble stickers keep their matrix, time range, selection state, play mode and
                // animation asset path in a LayerState.
                if (item instanceof BubbleView) {
                    layerState = new LayerState();
                    layerState.setMatrix(((BubbleView) item).getImageMatrix());
                    layerState.setStartTime(((BubbleView) item).getStartTime());
                    layerState.setEndTime(((BubbleView) item).getEndTime());
                    layerState.setSelected(((BubbleView) item).isSelectedBubble());
                    layerState.setIndex(((BubbleView) item).getPlayMode());
                    layerState.setLabel(((BubbleView) item).getAnimationAssetPath());
                    final LayerState finalLayerState = layerState;
                    // The record goes into the static bubbleStates list shared through
                    // VideoEditActivity.
                    VideoEditActivity.bubbleStates.add(finalLayerState);

                } else {
                    try {
                        // Only the width and height of the matrix bitmap are needed, so it is
                        // recycled right after they are read.
                        final List<Bitmap> animationFrames = item.getBitmapList();
                        final Bitmap srcBitmap = item.getMatrixBitmap();
                        int matrixWidth = srcBitmap.getWidth();
                        int matrixHeight = srcBitmap.getHeight();
                        srcBitmap.recycle();
                        float[] matrixValues = new float[9];
                        // For a rotation of 30 degrees, MSCALE_X is about 0.866 and MSKEW_X is
                        // -0.5. atan2 then gives -30 degrees, which the negation turns into 30.
                        item.getMatrix().getValues(matrixValues);
                        float y = item.getLeftBottomY();
                        float x = item.getLeftBottomX();
                        // Rotation of the sticker matrix in degrees
                        float matrixDegree = -1 * (Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI)));
                        item.getViewWidth();
                        item.getViewHeight();

                        app.sticker.StickerItem finalStickerItem = new app.sticker.StickerItem();
                        // Uses the middle frame as the still bitmap; with 5 frames this is index
                        // 2, and an empty list throws, so the sticker is skipped.
                        finalStickerItem.setBitmap(animationFrames.get(animationFrames.size() / 2));
                        finalStickerItem.setBitmaps(animationFrames);//帧动画用
                        finalStickerItem.setVisible(item.isStickerVisible());
                        // The left-bottom x goes into setWidth as it stands.
                        finalStickerItem.setWidth((int) x);
                        finalStickerItem.setTransform(item.getMatrix2());
                        finalStickerItem.setPaint(item.getPaint());
                        finalStickerItem.setCoordinates(item.getCenterCoord());
                        finalStickerItem.setZOrder(item.zOrder);
                        // Stores the corner's distance from the bottom of the sticker layout; a
                        // layout 1000 tall with y at 700 gives 300.
                        finalStickerItem.setHeight((int) ((float) activity.stickerLayout.getMeasuredHeight() - y));
                        // The matrix bitmap's width goes to setOffsetY and its height to
                        // setOffsetX, as the calls stand.
                        finalStickerItem.setOffsetY(matrixWidth);
                        finalStickerItem.setOffsetX(matrixHeight);
                        // The start time is passed to setTimestamp and the end time to
                        // setCreatedAt.
                        finalStickerItem.setTimestamp(item.getStartTime());
                        finalStickerItem.setCreatedAt(item.getEndTime());
                        finalStickerItem.setLabels(item.getAnimations());
                        // The rounded rotation in degrees is passed to setScale.
                        finalStickerItem.setScale(matrixDegree);
                        // Added to the static stickerInfos list, which is read through
                        // VideoEditActivity. A sticker that throws or runs out of memory never
                        // reaches this line, and the loop moves on to the next one.
                        VideoEditActivity.stickerInfos.add(finalStickerItem);

                    } catch (Exception | OutOfMemoryError e) {

                    }

                }

            }

        }
        // Main path: every export parameter is copied from the activity into the intent extras.
        try {
            Intent intent2 = new Intent(activity, VideoProgressActivity.class);
            intent2.putExtra("videoProcessConfig", activity.filterConfig);
            intent2.putExtra("videoFilterName", activity.currentFilterName);
            intent2.putExtra("startTimeUs", 0L);
            intent2.putExtra("endTimeUs", activity.endTimeUs);
            intent2.putExtra("sF", activity.sFValue);
            // hF and cF are always sent as 0, and startTimeUs as 0, so the export starts at the
            // beginning.
            intent2.putExtra("hF", 0.0F);
            intent2.putExtra("lF", activity.lFValue);
            intent2.putExtra("cF", 0.0F);

            String path = activity.musicPath;
            intent2.putExtra("musicPath", path);//即将输出的音乐
            intent2.putExtra("musicState", activity.musicState);
            // The ratio name and ratio come from the first clip. An empty clip list throws here,
            // and control goes to the fallback intent below.
            VideoBean clipForName = VideoEditActivity.videoBeanList.get(0);
            intent2.putExtra("videoSaveRatioName", clipForName.ratioName);
            Log.e("Ratio ", "name " + clipForName.ratioName);
            VideoBean clipForRatio = VideoEditActivity.videoBeanList.get(0);
            intent2.putExtra("videoRatio", clipForRatio.ratio);
            Log.e("Ratio ", "vvv " + clipForRatio.ratio);
            intent2.putExtra("videoBackgroundBitmapUrl", activity.backgroundBitmapUrl);
            intent2.putExtra("videoBackgackgroundColor", activity.backgroundColor);
            intent2.putExtra("videoBackMode", activity.backMode);
            Log.e("Ratio ", "back " + clipForRatio.ratio);
            Log.d("VideoEditActivity", "ratiomode intent = " + activity.ratioMode);
            intent2.putExtra("videoRatioMode", activity.ratioMode);
            intent2.putExtra("orgMusicVolume", activity.orgMusicVolume);
            GlPlayerView glPlayerView = (GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp));
            // The cached player view is stored on the activity before its size is read.
            activity.playerView = glPlayerView;

            intent2.putExtra("surfaceWidth", activity.playerView.getWidth());
            intent2.putExtra("surfaceHeight", activity.playerView.getHeight());
            Log.e("surface ", "height " + activity.playerView.getHeight());
            Log.e("surface ", "width " + activity.playerView.getWidth());
            FrameLayout mplayerContainer = activity.playerView.getContainerLayout();
            // The container's measured size is sent alongside the surface size.
            intent2.putExtra("mplayerContainerWidth", mplayerContainer.getMeasuredWidth());
            FrameLayout mplayerContainer2 = activity.playerView.getContainerLayout();
            intent2.putExtra("mplayerContainerHeight", mplayerContainer2.getMeasuredHeight());
            intent2.putExtra("videoQuality", activity.videoQuality);
            intent2.putExtra("videoBitRate", activity.videoBitRate);
            intent2.putExtra("videoFps", activity.videoFps);
            intent2.putExtra("videoSpeed", activity.videoSpeed);
            Log.e("juli   ", "videoProcessConfig " + activity.filterConfig);
            Log.e("juli   ", "videoFilterName " + activity.currentFilterName);
            Log.e("juli   ", "startTimeUs 0");
            Log.e("juli   ", "endTimeUs " + activity.endTimeUs);
            Log.e("juli   ", "sF " + activity.sFValue);
            Log.e("juli   ", "hF 0.0");
            Log.e("juli   ", "lF " + activity.lFValue);
            Log.e("juli   ", "cF 0.0");
            Log.e("juli   ", "musicPath " + path);
            Log.e("juli   ", "musicState " + activity.musicState);
            Log.e("juli   ", "videoSaveRatioName " + clipForName.ratioName);
            Log.e("juli   ", "videoRatio " + clipForRatio.ratio);
            Log.e("juli   ", "videoBackgroundBitmapUrl " + activity.backgroundBitmapUrl);
            Log.e("juli   ", "videoBackgackgroundColor " + activity.backgroundColor);
            Log.e("juli   ", "videoBackMode " + activity.backMode);
            Log.e("juli   ", "videoRatioMode " + activity.ratioMode);
            Log.e("juli   ", "orgMusicVolume " + activity.orgMusicVolume);
            Log.e("juli   ", "surfaceWidth " + activity.playerView.getWidth());
            Log.e("juli   ", "surfaceHeight " + activity.playerView.getHeight());
            Log.e("juli   ", "mplayerContainerWidth " + mplayerContainer.getMeasuredWidth());
            Log.e("juli   ", "mplayerContainerHeight " + mplayerContainer2.getMeasuredHeight());
            Log.e("juli   ", "videoQuality " + activity.videoQuality);
            Log.e("juli   ", "videoBitRate " + activity.videoBitRate);
            Log.e("juli   ", "videoBitRate " + activity.videoBitRate);
            Log.e("juli   ", "videoFps " + activity.videoFps);
            Log.e("juli   ", "videoSpeed " + activity.videoSpeed);
            // Request code 1000 identifies this result when VideoProgressActivity returns.
            activity.startActivityForResult(intent2, 1000);
            activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
        } catch (Exception e) {
            // Fallback used when anything in the main path throws: it sends the same extras but
            // builds the ratio from the player container.
            Intent intent3 = new Intent(activity, VideoProgressActivity.class);
            intent3.putExtra("videoProcessConfig", activity.filterConfig);
            intent3.putExtra("videoFilterName", activity.currentFilterName);
            intent3.putExtra("startTimeUs", 0L);

            intent3.putExtra("endTimeUs", activity.endTimeUs);
            intent3.putExtra("sF", activity.sFValue);
            float zeroValue = 0.0f;
            intent3.putExtra("hF", zeroValue);
            intent3.putExtra("lF", activity.lFValue);
            intent3.putExtra("cF", zeroValue);
            String musicPath = activity.musicPath;
            intent3.putExtra("musicPath", musicPath);
            intent3.putExtra("musicState", activity.musicState);
            // The ratio name is fixed to random on this path.
            String ratioName = "random";
            intent3.putExtra("videoSaveRatioName", ratioName);
            FrameLayout mplayerContainer3 = ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getContainerLayout();
            FrameLayout mplayerContainer4 = ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getContainerLayout();
            // Container width over height; a 1080 by 1920 container gives 0.5625.
            float containerRatio = (((float) mplayerContainer3.getMeasuredWidth()) * 1.0f) / ((float) mplayerContainer4.getMeasuredHeight());
            float videoRatio = 1.0f * containerRatio;
            intent3.putExtra("videoRatio", videoRatio);
            intent3.putExtra("videoBackgroundBitmapUrl", activity.backgroundBitmapUrl);
            intent3.putExtra("videoBackgackgroundColor", activity.backgroundColor);
            intent3.putExtra("videoBackMode", activity.backMode);
            StringBuilder ratioModeLog = new StringBuilder();
            ratioModeLog.append("ratiomode intent = ");
            final int ratioMode = activity.ratioMode;
            ratioModeLog.append(ratioMode);
            final String ratioModeMessage = ratioModeLog.toString();
            final String logTag = "VideoEditActivity";
            Log.d(logTag, ratioModeMessage);
            intent3.putExtra("videoRatioMode", activity.ratioMode);
            intent3.putExtra("orgMusicVolume", activity.orgMusicVolume);
            intent3.putExtra("surfaceWidth", ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getWidth());
            intent3.putExtra("surfaceHeight", ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getHeight());
            intent3.putExtra("mplayerContainerWidth",
                    ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getContainerLayout().getMeasuredWidth());
            intent3.putExtra("mplayerContainerHeight",
                    ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getContainerLayout().getMeasuredHeight());
            StringBuilder widthLog = new StringBuilder();
            widthLog.append("mplayerContainer = ");
            final GlPlayerView playerView = (GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp));
            widthLog.append(playerView.getContainerLayout().getMeasuredWidth());
            Log.d(logTag, widthLog.toString());
            final StringBuilder heightLog = new StringBuilder();
            heightLog.append("mplayerContainer = ");
            final FrameLayout heightContainer = ((GlPlayerView) (activity.findCachedViewById(R.id.player_view_mp))).getContainerLayout();
            heightLog.append(heightContainer.getMeasuredHeight());
            Log.d(logTag, heightLog.toString());
            intent3.putExtra("videoQuality", activity.videoQuality);
            intent3.putExtra("videoBitRate", activity.videoBitRate);
            intent3.putExtra("videoFps", activity.videoFps);
            intent3.putExtra("videoSpeed", activity.videoSpeed);
            // Uses the same request code as the main path, so the result is handled the same way.
            activity.startActivityForResult(intent3, 1000);
            activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
        }
        // Shows the dialog with twice the total duration, rounded; a total of 7500 gives 15000. It
        // appears after either intent has been launched.
        MediaUtils.showProgressDialog(
                activity,
                Math.round(2.0f * ((float) duration)),
                "Generating videoeditor, please wait ..."
        );
    }
}
