/*
 * Drives the trim and split panel of VideoEditActivity: it wires two thumbnail range bars, fills
 * them with frames that ThumbnailTask posts to the main-thread handler, and turns handle and
 * marker drags into player seeks, label updates and clip-range changes on the activity. editMode
 * picks the behaviour: 0 trims between clipStartTime and clipEndTime, 1 splits at the marker, and
 * switchToSplit moves from the first to the second. Each time the fragment is shown,
 * onHiddenChanged reloads both bars from currentVideoBean. The host must set listener (always cast
 * to VideoEditActivity), playerControlView and currentVideoBean before these paths run.
 */
package app.audio.editor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.editor.callbacks.DelayedSeekRunnable;
import app.editor.callbacks.ResetEditorTask;
import app.editor.adapter.MusicThumbAdapter;
import app.editor.adapter.TrimThumbAdapter;
import app.model.VideoEditInfo;
import app.audio.task.ThumbnailTask;
import app.common.dialog.ThumbnailItemDecoration;
import app.model.VideoBean;
import app.media.utils.MediaUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoSplitRangeBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoTrimRangeBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;
import androidx.fragment.app.Fragment;

public class TrimSplitFragment extends Fragment implements VideoSplitRangeBar.RangeListener, VideoTrimRangeBar.VideoTrimListener {
    /**
     * Read here only for a log line in onHiddenChanged.
     */
    public int entryMode = 0;
    /**
     * Every use casts this to VideoEditActivity, so it must be that activity. While it is null,
     * the buttons and the handle and marker callbacks skip their player and activity work.
     */
    public ClipListener listener;

    /**
     * Set in onAttach only when the host is a VideoEditActivity, and passed to both thumbnail
     * adapters and to the load-error toast.
     */
    public VideoEditActivity activity;
    public VideoTrimRangeBar trimRangeBar;
    public VideoSplitRangeBar splitRangeBar;
    public String logTag = getClass().getName();

    /**
     * Not assigned in this class, so the host must set it first. Setting both trim times to -1 is
     * how this class marks that no trim range is active.
     */
    public CustomPlayerControlView playerControlView;

    public ImageView confirmButton, cancelButton;
    public VideoBean currentVideoBean;
    /**
     * The trim selection as positions in the same units passed to the player's seekTo. Both are
     * seeded from the bean's stored trim times when the fragment is shown, changed by the handle
     * callbacks, and passed to trimClip on confirm.
     */
    public long clipStartTime, clipEndTime;
    /**
     * Adapter behind trimRangeBar; frames arrive through handler message 0.
     */
    public MusicThumbAdapter trimThumbAdapter;
    /**
     * Adapter behind splitRangeBar; frames arrive through handler message 1, and its clips list is
     * cleared before each new load.
     */
    public TrimThumbAdapter splitThumbAdapter;
    public TextView timeText;
    public TextView titleText;
    /**
     * The last playhead position reported by the trim bar. The split confirm hands it to
     * DelayedSeekRunnable.
     */
    public int currentPosition;
    /**
     * 编辑模式，裁剪和分割
     */
    public int editMode = 0;
    /**
     * Kept across onCreateView calls, so the layout is inflated once and later calls return the
     * same view.
     */
    public View rootView;
    /**
     * One decoration instance is shared by both bars. Its 40 dp on each side matches the 80 dp
     * taken off the screen width for the range.
     */
    public ThumbnailItemDecoration rangeConfig;


    /**
     * Replaced by a new task each time the fragment is shown or switches to split mode.
     */
    public ThumbnailTask thumbnailTask;

    /**
     * Pool sizes follow the processor count: with 4 processors the core size is 5 and the maximum
     * is 9.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int maxPoolSize = 2 * cpuCount + 1;
    public static final int corePoolSize = cpuCount + 1;
    /**
     * Static, and set in onActivityCreated. It stays 0 until then, so the thumbnail widths
     * computed later rely on that call having run.
     */
    public static int screenWidth;


    /**
     * Bound to the main looper, so both adapters are only changed on the UI thread. what 0 feeds
     * the trim bar and what 1 feeds the split bar; the tasks started in onHiddenChanged and
     * switchToSplit pass 0 and 1 as their last argument.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                trimThumbAdapter.addClip((VideoEditInfo) msg.obj);
                Log.d(logTag, "handleMessage: MSG_TRIM_THUMB");
            } else if (msg.what == 1) {
                // Appends and then refreshes only the new last row (the adapter always has 8 rows),
                // so each thumbnail shows without redrawing the list.
                splitThumbAdapter.clips.add((VideoEditInfo) msg.obj);
                splitThumbAdapter.notifyItemChanged(splitThumbAdapter.clips.size() - 1);
                Log.d(logTag, "handleMessage: MSG_TRIM_THUMB 2 ");

            }
        }
    };


    /**
     * The atomic counter gives each new thread a unique name even when threads are created at the
     * same time: ImageLoader#1, ImageLoader#2 and so on.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImageLoader#" + threadNumber.getAndIncrement());
        }
    };


    // The pool is built when the class loads but never kept
    static {
        // Idle threads above the core size end after 10 seconds. With an unbounded
        // LinkedBlockingQueue, a ThreadPoolExecutor queues extra work and does not grow past its
        // core size.
        new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }


    public TrimSplitFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }


    /**
     * Picks the bean at the shared static index. If the index is out of range, a toast is shown
     * and currentVideoBean keeps its previous value, which may still be null. For example, a list
     * of 3 beans with index 3 gives the toast.
     */
    public void loadCurrentVideoBean() {
        try {
            currentVideoBean = VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex);
        } catch (IndexOutOfBoundsException e) {
            ToastUtils.makeText(activity, "Trim error,indexOutOfBoundsException", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoEditActivity) {
            activity = (VideoEditActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflate passes false for attachToRoot, so the container only supplies layout
        // params and the fragment manager adds the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clip_layout, container, false);
        }
        return rootView;
    }

    /**
     * Relies on rootView from onCreateView. It builds both bars with horizontal layout managers,
     * their adapters and decoration, and the two button handlers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        trimRangeBar = (VideoTrimRangeBar) rootView.findViewById(R.id.trim_rangebar);
        trimRangeBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        trimThumbAdapter = new MusicThumbAdapter(activity, 0);
        trimRangeBar.setAdapter(trimThumbAdapter);

        splitRangeBar = (VideoSplitRangeBar) rootView.findViewById(R.id.split_rangebar);
        splitRangeBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        splitThumbAdapter = new TrimThumbAdapter(activity, 0);
        splitRangeBar.setAdapter(splitThumbAdapter);
        cancelButton = (ImageView) rootView.findViewById(R.id.iv_trim_cancel);
        confirmButton = (ImageView) rootView.findViewById(R.id.iv_trim_confirm);
        timeText = (TextView) rootView.findViewById(R.id.trim_time);
        titleText = (TextView) rootView.findViewById(R.id.tv_operate_title);


        // Example: a 1080 px wide screen where dp(80) is 240 px gives a rangeWidth of 840 px.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int rangeWidth = screenWidth - DisplayUtilKt.dp(80);//  width of all items

        // The trim bar builds its own child views through initViews. The split bar's panel,
        // handles and marker are inflated and assigned just below.
        trimRangeBar.initViews();
        trimRangeBar.setRangeWidth(rangeWidth);

        // Inflate the split bar's scroll panel, progress layout, handles and split marker
        View scrollPanel = LayoutInflater.from(splitRangeBar.getContext())
                .inflate(R.layout.scroll_panel_layout, splitRangeBar, false);
        // Inflating with splitRangeBar as parent and attachToRoot false gives the views the bar's
        // layout params without adding them yet.
        splitRangeBar.middleHandleLayout = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext())
                .inflate(R.layout.trim_progress_layout, splitRangeBar, false);
        splitRangeBar.scrollPanelLayout = (RelativeLayout) scrollPanel;
        splitRangeBar.startHandleLayout = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext())
                .inflate(R.layout.left_handle_layout, splitRangeBar, false);
        splitRangeBar.endHandleLayout = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext())
                .inflate(R.layout.right_handle_layout, splitRangeBar, false);
        splitRangeBar.splitView = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext())
                .inflate(R.layout.split_view_layout, splitRangeBar, false);
        splitRangeBar.setRangeWidth(rangeWidth);

        rangeConfig = new ThumbnailItemDecoration();
        rangeConfig.leftSpacing = DisplayUtilKt.dp(40);
        rangeConfig.rightSpacing = DisplayUtilKt.dp(40);

        trimRangeBar.addItemDecoration(rangeConfig);
        splitRangeBar.addItemDecoration(rangeConfig);

        // This fragment receives both the trim handle callbacks and the split marker callbacks.
        trimRangeBar.setVideoTrimRangeBarListener(this);
        splitRangeBar.setVideoSplitRangeBarListener(this);

        // Cancel discards the edit. It re-prepares the player with the activity's concatenated
        // source, hides this fragment, restores the main controls and timeline, and returns to
        // panel 0.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // The trim bounds are cleared before leaving in either mode.
                    playerControlView.setTrimEndTime(-1);
                    playerControlView.setTrimStartTime(-1);
                    if (editMode == 0) {

                        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
                        // If any step throws, for example when concatenatedSource is null and
                        // requireNonNull fails, the remaining steps are skipped and only panel 0
                        // and the layout refresh run.
                        try {
                            SimpleExoPlayer exoPlayer = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
                            // Playback is paused before the full source is prepared again.
                            exoPlayer.setPlayWhenReady(false);
                            ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player
                                    .prepare(Objects.requireNonNull(videoEditActivity.concatenatedSource));
                            FrameLayout content = (FrameLayout) videoEditActivity.findCachedViewById(com.karumi.dexter.R.id.content);
                            content.setVisibility(View.GONE);
                            videoEditActivity.hideFragment(videoEditActivity.trimSplitFragment);
                            videoEditActivity.showMainControls();
                            ((CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view))
                                    .updateTimeline();
                            videoEditActivity.refreshPlayer();
                            videoEditActivity.editorState = 18;
                            videoEditActivity.switchPanel(0);
                            videoEditActivity.refreshLayout();
                        } catch (Exception e) {
                            videoEditActivity.switchPanel(0);
                            videoEditActivity.refreshLayout();
                        }

                    } else if (editMode == 1) {
                        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
                        ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player
                                .prepare(Objects.requireNonNull(videoEditActivity.concatenatedSource));
                        // The split list is static and shared, so clearing it drops whatever
                        // entries the split session added.
                        ArrayList<Object> splitList = VideoEditActivity.splitList;
                        if (splitList != null) {
                            splitList.clear();
                        }
                        FrameLayout content = (FrameLayout) videoEditActivity.findCachedViewById(com.karumi.dexter.R.id.content);
                        content.setVisibility(View.GONE);
                        videoEditActivity.hideFragment(videoEditActivity.trimSplitFragment);
                        videoEditActivity.showMainControls();
                        ((CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view))
                                .updateTimeline();
                        videoEditActivity.refreshPlayer();
                        videoEditActivity.editorState = 18;
                        videoEditActivity.switchPanel(0);
                        videoEditActivity.refreshLayout();
                        Log.d(logTag, "onClick: lick");
                    }
                }

            }
        });
        // Confirm applies the edit. In trim mode the activity trims the current bean to the
        // selection. In split mode a seek to the last reported position is posted after 50 ms.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    playerControlView.setTrimEndTime(-1);
                    playerControlView.setTrimStartTime(-1);
                    if (editMode == 0) {
                        Log.d(logTag, "onClick: clipStartTime = " + clipStartTime);
                        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
                        // Copies of the current selection are taken before the fragment is hidden
                        // and passed to trimClip with the current bean index.
                        long startTime = clipStartTime;
                        long endTime = clipEndTime;
                        try {
                            videoEditActivity.hideFragment(videoEditActivity.trimSplitFragment);
                            videoEditActivity.showMainControls();
                            videoEditActivity.trimClip(startTime, endTime, VideoBean.currentTurnedOnlyIndex);
                            FrameLayout content = (FrameLayout) videoEditActivity.findCachedViewById(com.karumi.dexter.R.id.content);
                            content.setVisibility(View.GONE);
                            videoEditActivity.sectionVideoAdapter.notifyDataSetChanged();
                            ((CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view))
                                    .updateTimeline();
                            // Runs ResetEditorTask on the activity's handler 200 ms later, after
                            // this click has returned.
                            videoEditActivity.handler.postDelayed(new ResetEditorTask(videoEditActivity), 200L);
                            videoEditActivity.editorState = 18;
                        } catch (Exception e) {
                            videoEditActivity.switchPanel(0);
                            videoEditActivity.refreshLayout();
                        }
                    } else if (editMode == 1) {
                        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
                        // A Handler built on the click's thread uses that thread's looper, which
                        // is the main looper here.
                        new Handler().postDelayed(new DelayedSeekRunnable(videoEditActivity, currentPosition), 50L);
                    }

                }
            }
        });

    }

    @Override
    public void onItemClick(BubbleHandleView bubbleHandleView) {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The label shows the playhead against the bean's full initial duration, for example
     * formatDuration(65000) followed by the initial duration.
     */
    @Override
    public void onTrimPositionChanged(int position) {
        timeText.setText(MediaUtils.formatDuration(position) + " / " + MediaUtils.formatDuration(currentVideoBean.initialDuration));
        currentPosition = position;
        if (listener != null) {
            VideoEditActivity videoEditActivity = (VideoEditActivity) listener;

            try {
                // An out-of-range currentVideoIndex throws IndexOutOfBoundsException, which the
                // empty catch absorbs, so no seek happens.
                if (VideoEditActivity.videoBeanList.get(CustomPlayerControlView.currentVideoIndex) != null) {
                    SimpleExoPlayer exoPlayer = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
                    // Seeks within the window that is already playing, so the playlist position is
                    // kept.
                    exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), position);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onLeftHandleMoved(int position) {


        if (listener != null) {

            Log.d("clip", "onClipSelectionChang: startTime= " + position);

            Log.d("clip", "onClipSelectionChang: clipEndTime= " + clipEndTime);
            // The label then shows the selection length: start 2000 and end 10000 give
            // formatDuration(8000).
            clipStartTime = position;
            timeText.setText(MediaUtils.formatDuration(clipEndTime - clipStartTime) + " / " + MediaUtils.formatDuration(currentVideoBean.initialDuration));
            ((VideoEditActivity) listener).setClipRange(clipStartTime, clipEndTime, false);
            // Both trim bounds are pushed to the control view, so either handle keeps the pair in
            // step.
            playerControlView.setTrimStartTime(clipStartTime);
            playerControlView.setTrimEndTime(clipEndTime);


        }
    }

    @Override
    public void onRightHandleMoved(int position) {
        if (listener != null) {
            // Mirrors onLeftHandleMoved for the end bound; the label again shows clipEndTime minus
            // clipStartTime.
            clipEndTime = position;
            timeText.setText(MediaUtils.formatDuration(clipEndTime - clipStartTime) + " / " + MediaUtils.formatDuration(currentVideoBean.initialDuration));
            ((VideoEditActivity) listener).setClipRange(clipStartTime, clipEndTime, false);
            playerControlView.setTrimStartTime(clipStartTime);
            playerControlView.setTrimEndTime(clipEndTime);
        }
    }

    @Override
    public void onSplitMoved(int position) {
        if (listener != null) {

            VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
            // The split marker scrubs the player directly inside the current window. This path has
            // no try block.
            SimpleExoPlayer exoPlayer = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), position);


        }

    }

    /**
     * Enters split mode. It pauses the player, prepares only the current bean's media source and
     * binds that bean to the activity. It then reloads split thumbnails, swaps the visible bar and
     * clears the trim bounds.
     */
    public void switchToSplit() {

        editMode = 1;
        Log.d(logTag, "switchToSplit: mListener = " + listener);
        if (listener != null) {
            VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
            SimpleExoPlayer exoPlayer = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
            exoPlayer.setPlayWhenReady(false);
            VideoBean videoBean = VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex);
            exoPlayer.prepare(videoBean.mediaSource);
            // start the split marker in the middle of the clip
            exoPlayer.seekTo(videoBean.duration / 2L);
            videoEditActivity.bindVideoBean(VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex));
            Player controlPlayer = ((CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view)).getPlayer();
            Timeline timeline = controlPlayer.getCurrentTimeline();
            Log.d("VideoEditActivity", "onSplitMode windowCount = " + timeline.getWindowCount());
        }
        splitThumbAdapter.clips.clear();
        Log.d(logTag, "switchToSplit: mCurrentVideoBean.getDuration() = " + currentVideoBean.duration);
        // Split mode uses the bean's current duration, while onHiddenChanged sets the bar from
        // initialDuration.
        splitRangeBar.setDuration(currentVideoBean.duration);
        splitRangeBar.setCurrentVideoBean(currentVideoBean);
        // The +1 makes up for truncating division, so 8 items always span at least the range: 845
        // px gives 845 / 8 + 1 = 106, and 8 × 106 = 848.
        int width = (screenWidth - DisplayUtilKt.dp(80)) / 8 + 1;
        thumbnailTask = new ThumbnailTask(getContext(), 50, 50, handler,
                VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex), "", 0, 8, width, 1);
        try {
            thumbnailTask.start();
        } catch (Exception e) {
            // Only IllegalArgumentException leads to a message. Any other exception from start()
            // is dropped.
            if (e instanceof IllegalArgumentException) {
                ToastUtils.makeText(getContext(), "Url is invalid", Toast.LENGTH_SHORT);
            }
        }


        // Only one bar is visible at a time. The trim bounds are cleared because split mode has no
        // range.
        trimRangeBar.setVisibility(View.GONE);
        splitRangeBar.setVisibility(View.VISIBLE);
        playerControlView.setTrimStartTime(-1);
        playerControlView.setTrimEndTime(-1);
    }


    /**
     * Declares no methods. Code that uses listener casts it to VideoEditActivity.
     */
    public interface ClipListener {


    }

    /**
     * Runs on each show or hide. Showing resets both bars and adapters from currentVideoBean,
     * seeds the trim selection from the bean, restarts thumbnail loading and sets the title and
     * label for the current mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(logTag, "onHiddenChanged: hidden = " + hidden);
        // Hiding does nothing here; all work happens when the fragment becomes visible.
        if (hidden == false) {

            Log.d(logTag, "onHiddenChanged: entryMode = " + entryMode);
            Log.d(logTag, "initThumbs:");
            trimThumbAdapter.clips.clear();
            // The trim bar covers the full initial duration, and its handles start at the bean's
            // saved trim bounds.
            trimRangeBar.setDuration(currentVideoBean.initialDuration);
            trimRangeBar.setTrimStartTime(currentVideoBean.trimStartTime);
            trimRangeBar.setTrimEndTime(currentVideoBean.trimEndTime);

            splitThumbAdapter.clips.clear();
            splitRangeBar.setDuration(currentVideoBean.initialDuration);

            clipStartTime = currentVideoBean.trimStartTime;
            clipEndTime = currentVideoBean.trimEndTime;

            // Uses the same 8-item width formula as switchToSplit.
            int width = (screenWidth - DisplayUtilKt.dp(80)) / (8) + 1;
            Log.d(logTag, "initThumbs: itemWidth = " + width);
            try {
                // getActivity() can be null, and getExternalFilesDir(null) returns null when
                // shared storage is unavailable. Either null ends in the catch below, and no
                // thumbnails load.
                thumbnailTask = new ThumbnailTask(
                        getContext(),
                        50,
                        50,
                        handler,
                        VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex),
                        getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempPics", 0
                        , 8, width, 0);
                thumbnailTask.start();
            } catch (Exception e) {
                ToastUtils.makeText(getContext(), "Error!", Toast.LENGTH_SHORT);
            }
            // editMode keeps its value between shows; no code in this class sets it back to 0
            // after switchToSplit.
            if (editMode == 0) {


                titleText.setText("Trim");
                // In trim mode the label shows the bean's current duration against its initial
                // duration.
                timeText.setText(MediaUtils.formatDuration(currentVideoBean.duration) + " / " + MediaUtils.formatDuration(currentVideoBean.initialDuration));
            } else {

                titleText.setText("Split");
                // In split mode the label starts at zero against the initial duration.
                timeText.setText(MediaUtils.formatDuration(0L) + " / " + MediaUtils.formatDuration(currentVideoBean.initialDuration));
            }
        }
    }




}
