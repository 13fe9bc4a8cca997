/*
 * Lets the user choose the end time of an image-type clip with a bubble seek bar.
 * onActivityCreated wires the views: moves the user makes on the bar set clipEndTime in
 * milliseconds, and showing the fragment resets the bar and clipEndTime to the clip's full
 * duration. Confirm passes clipEndTime to the host VideoEditActivity, which trims the clip from 0
 * to that time, hides this panel and refreshes its list and player views. Both buttons cast
 * listener to VideoEditActivity, so the callback must be that activity. Half a second after setup,
 * a restore broadcast may also be sent.
 */
package app.audio.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoBean;
import app.editor.callbacks.ResetLayoutTask;
import app.editor.task.AppConfig;
import app.helper.ViewStringHelper;

import com.camera.function.main.p009ui.CameraApplication;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoSplitRangeBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoTrimRangeBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

/**
 * 截取图片视频
 */
public class ImageClipFragment extends Fragment implements VideoSplitRangeBar.RangeListener, VideoTrimRangeBar.VideoTrimListener, BubbleSeekBar.OnProgressChangedListener {
    /**
     * Must be assigned before the fragment is shown once the seek bar exists, because
     * onHiddenChanged reads its duration in milliseconds.
     */
    public VideoBean videoBean;

    public String logTag;
    public View rootView;
    public ImageView cancelButton;
    public ImageView confirmButton;
    public VideoEditActivity editActivity;
    /**
     * The end of the trim range in milliseconds, taken from the bar in seconds × 1000 or from the
     * full clip duration.
     */
    public long clipEndTime;
    /**
     * While this is null, both buttons do nothing and onProgressChanged ignores moves on the bar.
     */
    public ImageClipCallback listener;
    public BubbleSeekBar seekBar;

    public ImageClipFragment() {
        new ArrayList();
        new ArrayList();
        this.logTag = getClass().getName();
    }

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes follow the core count; with 4 processors the core size is 5 and the maximum is 9.
     */
    public static final int corePoolSize = cpuCount + 1;
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named ImageLoader#1, ImageLoader#2 and so on, each number
        // used once.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, ViewStringHelper.newBuilderFrom("ImageLoader#").append(counter.getAndIncrement()).toString());
        }
    };
    /**
     * Static, so every instance shares the width last measured in onActivityCreated.
     */
    public static int screenWidth;

    static {
        new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.rootView.findViewById(R.id.item_layout).setOnTouchListener(new TouchBlocker(this));
        seekBar = this.rootView.findViewById(R.id.seekbar);
        seekBar.setCustomSectionTextArray(new BubbleSeekListener(this));
        cancelButton = this.rootView.findViewById(R.id.iv_trim_cancel);
        confirmButton = this.rootView.findViewById(R.id.iv_trim_confirm);
        // getContext() must return a context here, so this only runs while the fragment is attached.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        DisplayUtilKt.dp(80);
        seekBar.setOnProgressChangedListener(this);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    ((VideoEditActivity) listener).onImageTrimCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageClipCallback callback = listener;
                if (callback != null) {
                    // The end time is read at click time, so it is the last value set by a drag or
                    // by onHiddenChanged.
                    long endTime = clipEndTime;
                    VideoEditActivity activity = (VideoEditActivity) callback;
                    try {
                        ImageClipFragment clipFragment = activity.imageClipFragment;
                        // throwUninitializedPropertyAccessException always throws, so a null
                        // fragment reference ends in the outer catch and every later step is
                        // skipped.
                        if (clipFragment == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mImageTypeVideoClipFragment");
                        }
                        activity.hideFragment(clipFragment);
                        activity.stopPlayback();
                        Log.d("VideoEditActivity",
                                "onImageTrimConfirm: VideoBean.currentTurnedOnlyIndex = " + VideoBean.currentTurnedOnlyIndex);
                        Log.d("VideoEditActivity", "onImageTrimConfirm: endTime = " + endTime);
                        // A failed trim is swallowed here, so hiding the content, refreshing the
                        // adapter and updating the player still run.
                        try {
                            // Trims from 0 ms to the end time, applied to the clip index held in
                            // the static VideoBean.currentTurnedOnlyIndex.
                            activity.trimClip(0L, endTime, VideoBean.currentTurnedOnlyIndex);
                        } catch (Exception e) {
                        }
                        FrameLayout layout = (FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content);
                        Intrinsics.checkNotNullExpressionValue(layout, "content");
                        layout.setVisibility(View.GONE);
                        RecyclerView.Adapter adapter = activity.sectionVideoAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mSectionVideoAdapter");
                        }
                        adapter.notifyDataSetChanged();
                        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateProgress();
                        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateTimeline();
                        // The layout reset runs 200 ms later on the activity's handler, after this
                        // click handler returns.
                        activity.handler.postDelayed(new ResetLayoutTask(activity), 200L);
                        // Reached only when no earlier step threw, since any exception jumps to
                        // the empty catch below.
                        activity.editorState = 18;
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Posted to the decor view, so it runs on the main thread 500 ms later; getActivity() must
        // still be non-null when this line runs.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.restoreImageClip) {
                    try {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("restore_imagetype_clip"));
                    } catch (Exception e) {
                        // When sending through the activity's manager throws, the same action goes
                        // out through the helper, using the manager for CameraApplication.context.
                        ViewStringHelper.sendActionIntent("restore_imagetype_clip", LocalBroadcastManager.getInstance(CameraApplication.context));
                    }
                }
            }
        }, 500L);
    }

    public interface ImageClipCallback {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host context leaves editActivity unchanged.
        if (context instanceof VideoEditActivity) {
            this.editActivity = (VideoEditActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated only once and the same instance is returned on later calls, so the
        // views found in onActivityCreated belong to it.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_imageclip_layout, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(this.logTag, "onHiddenChanged: hidden = " + hidden);
        Log.d(this.logTag, "onHiddenChanged: hidden = " + hidden);
        // Acts only when the fragment becomes visible after onActivityCreated has created the bar.
        if (!hidden && this.seekBar != null) {
            // The duration in milliseconds becomes seconds on the bar; for example, 12500 ms sets
            // the bar to 12.5.
            seekBar.setProgress(this.videoBean.duration / 1000.0f);
            // Resets the end to the full clip, so confirming without moving the bar keeps the
            // whole duration.
            this.clipEndTime = videoBean.duration;
        }
    }

    /**
     * These range-bar and seek-bar callbacks are required by the implemented interfaces; this
     * fragment ignores them.
     */
    @Override
    public void onSplitMoved(int startTime) {
    }

    @Override
    public void onLeftHandleMoved(int startTime) {
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void onItemClick(BubbleHandleView bubbleHandleView) {
    }

    @Override
    public void onRightHandleMoved(int endTime) {
    }

    @Override
    public void onTrimPositionChanged(int timeStamp) {
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Moves made in code, such as the setProgress in onHiddenChanged, have fromUser false and
        // leave clipEndTime alone; a drag to 3.25 sets it to 3250.
        if (this.listener != null && fromUser) {
            this.clipEndTime = (long) (progressFloat * 1000.0f);
            Log.d("123", "progressFloat = " + progressFloat);
            ViewStringHelper.logAppendedLong(new StringBuilder().append("clipEndTime = "), this.clipEndTime, "123");
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
    }
}
