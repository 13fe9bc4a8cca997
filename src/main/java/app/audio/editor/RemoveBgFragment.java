/*
 * Drives the background-removal screen. onAttach keeps the context and callback, onCreateView
 * inflates one reused root, and onActivityCreated builds a horizontal thumbnail timeline sized
 * from VideoBean.totalDuration and wires five buttons to onClick. Timeline scrolling pauses and
 * seeks the player, handle events write start and end times into StickerItem objects, and clicks
 * report cancel or confirm, switch which video path goes to the callback, or open an image picker.
 * rebuildTimeline recomputes one thumbnail cell per started 3-second span and starts thumbnail
 * extraction. onDestroy recycles bitmaps and deletes the cutout folders and temp media.
 */
package app.audio.editor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.dialog.StickerItem;
import app.common.dialog.ThumbnailItemDecoration;
import app.editor.adapter.ThumbAdapter;
import app.editor.task.ThumbExtractor;
import app.util.FileUtils;
import app.media.utils.MediaUtils;
import app.model.VideoBean;
import app.camera.listeners.Analytics;
import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressRecyclerView;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import app.util.common.DisplayUtilKt;
import androidx.fragment.app.Fragment;

/**
 * Timeline and controls for background removal; the host context must implement RemoveBgCallback,
 * because onAttach casts it.
 */
public final class RemoveBgFragment extends Fragment implements View.OnClickListener, ProgressRecyclerView.ProgressRecyclerViewListener {
    /**
     * Maps view id to the view found under getView(); filled lazily by findCachedView and emptied
     * in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Set in onAttach from the context; the button handlers check it for null before calling.
     */
    public RemoveBgCallback callback;
    public String cutoutPath;
    public View rootView;
    /**
     * Used without a null check in onScrollProgress, onHiddenChanged and SeekRunnable2, so it must
     * be assigned before those run.
     */
    public CustomPlayerControlView playerControl;

    public int screenWidth;
    public ProgressRecyclerView timelineView;
    public ThumbAdapter trimAdapter;
    public ThumbnailItemDecoration trimModel;

    public StickerItem selectedItem;
    /**
     * Iterated by onBubbleSelected, so it must be non-null before a bubble is selected.
     */
    public ArrayList<StickerItem> stickerItems;
    public ThumbExtractor thumbnailExtractor;
    /**
     * Clips whose durations give the cell widths in rebuildTimeline; must be set before that call.
     */
    public Vector<VideoBean> segments;
    /**
     * Handler built with this fragment; it receives the thumbnail extractor's messages and the
     * delayed PlayerStartRunnable.
     */
    public final TransitionHandler uiHandler = new TransitionHandler(this);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Passed to rebuildTimeline as its placeholder flag; SeekRunnable2 sets it false after the
     * first rebuild.
     */
    public boolean isFirstLoad = true;
    /**
     * False means the next remove_bg_video tap sends originalVideoPath; true means it sends
     * resultVideoPath.
     */
    public boolean isBackgroundShown = false;

    public boolean pendingUpdate = false;
    public Context context;
    public String originalVideoPath;
    public String resultVideoPath;
    public String tempVideoPath;
    public String tempAudioPath;
    public String resultAudioPath;

    public RemoveBgFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on onAttach having set context first; a null context throws here.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        // Timeline width is seconds of total duration times dp(20); if dp(20) returns 40, 10000 ms
        // gives 10 * 40 = 400.
        float mPxPerSecond = DisplayUtilKt.dp(20);
        long mSliceMillis = VideoBean.totalDuration;
        int mRangeWidth = (int) ((((float) mSliceMillis) / 1000.0f) * mPxPerSecond);

        ProgressRecyclerView timelineView = this.timelineView = (ProgressRecyclerView) this.rootView.findViewById(R.id.rv_sticker_trim);
        timelineView.setLayoutManager(new ProgressLinearLayoutManager(getContext(), 0, false));
        this.trimAdapter = new ThumbAdapter(this.context, 0);
        timelineView.setAdapter(this.trimAdapter);
        timelineView.setScrollPanelLeft(DisplayUtilKt.dp(40));
        timelineView.setScrollPanelRight(DisplayUtilKt.dp(120));
        timelineView.initPanels();
        timelineView.setRangeWidth(mRangeWidth);
        timelineView.setmDuration(VideoBean.totalDuration);

        // The decoration gets half the screen width and the cell count from countSegments; both
        // side spacings are then set to half the screen width, e.g. 540 each on a 1080-pixel
        // screen.
        ThumbnailItemDecoration thumbnailItemDecoration = new ThumbnailItemDecoration(this.screenWidth / 2, countSegments());
        this.trimModel = thumbnailItemDecoration;
        int width = this.screenWidth / 2;
        thumbnailItemDecoration.rightSpacing = thumbnailItemDecoration.leftSpacing = width;
        timelineView.addItemDecoration(thumbnailItemDecoration);

        ((ImageView) findCachedView(R.id.remove_bg_cancel)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.remove_bg_video)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.add_background)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.add_foreground)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.remove_bg_confirm)).setOnClickListener(this);
        timelineView.setProgressRecyclerViewListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.callback = (RemoveBgCallback) context;
    }

    /**
     * Returns a view from the fragment's layout by id, caching hits; returns null before the view
     * exists or when the id is not in the layout.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // getView() is the fragment's view; it stays null until the view is created.
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        // A null result is stored too, but get then returns null, so the next call for that id
        // searches again.
        this._$_findViewCache.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    public void onBubbleRangeMoved(BubbleHandleView view, int startTime, int endTime) {
        StickerItem baseImageView;
        if (view != null) {
            baseImageView = view.getBaseImageView();
            if (baseImageView != null) {
                baseImageView.setStartTime(startTime);
            }
        }
        if (view != null) {
            baseImageView = view.getBaseImageView();
            if (baseImageView != null) {
                baseImageView.setEndTime(endTime);
            }
        }
    }

    @Override
    public void onBubbleSelected(BubbleHandleView view) {
        Iterator it = this.stickerItems.iterator();
        while (it.hasNext()) {
            ((StickerItem) it.next()).setInEdit(false);
        }

        this.selectedItem = view.getBaseImageView();
        StickerItem currentBaseImageView = view.getBaseImageView();
        if (currentBaseImageView != null) {
            currentBaseImageView.setInEdit(true);
        }

        StickerItem selected = this.selectedItem;
        if (selected != null) {
            selected.bringToFront();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once, without a parent, and the same view is returned on every
        // later call.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_remove_bg_layout, null);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmaps held by the thumbnail adapter are recycled first, if onActivityCreated created
        // it.
        ThumbAdapter thumbAdapter = this.trimAdapter;
        if (thumbAdapter != null) {
            thumbAdapter.recycleBitmaps();
        }

        // Deletes the cutout and cutout_bg folders and three temp mp4 files under the activity's
        // external files directory. With no activity or directory, the base path is null and
        // StringBuilder writes it as the text "null". Any exception ends the cleanup silently.
        try {
            StringBuilder pathBuilder = new StringBuilder();
            Activity activity = getActivity();
            File filesDir;
            String basePath;
            if (activity == null || (filesDir = activity.getExternalFilesDir(null)) == null) {
                basePath = null;
            } else {
                basePath = filesDir.getAbsolutePath();
            }
            File mergedFolder = FileUtils.getFileByPath(pathBuilder.append(basePath).append(File.separator).append("cutout").toString());
            FileUtils.deleteFile(mergedFolder);

            pathBuilder = new StringBuilder();
            activity = getActivity();
            if (activity == null || (filesDir = activity.getExternalFilesDir(null)) == null) {
                basePath = null;
            } else {
                basePath = filesDir.getAbsolutePath();
            }
            mergedFolder = FileUtils.getFileByPath(pathBuilder.append(basePath).append(File.separator).append("cutout_bg").toString());
            FileUtils.deleteFile(mergedFolder);

            pathBuilder = new StringBuilder();
            activity = getActivity();
            if (activity == null || (filesDir = activity.getExternalFilesDir(null)) == null) {
                basePath = null;
            } else {
                basePath = filesDir.getAbsolutePath();
            }
            FileUtils.deleteFile(pathBuilder.append(basePath).append(File.separator).append("video_cutout_temp_video.mp4").toString());

            pathBuilder = new StringBuilder();
            activity = getActivity();
            if (activity == null || (filesDir = activity.getExternalFilesDir(null)) == null) {
                basePath = null;
            } else {
                basePath = filesDir.getAbsolutePath();
            }
            FileUtils.deleteFile(pathBuilder.append(basePath).append(File.separator).append("video_cutout_temp_audio.mp4").toString());

            pathBuilder = new StringBuilder();
            basePath = null;
            activity = getActivity();
            if (activity != null) {
                filesDir = activity.getExternalFilesDir(null);
                if (filesDir != null) {
                    basePath = filesDir.getAbsolutePath();
                }
            }
            FileUtils.deleteFile(pathBuilder.append(basePath).append(File.separator).append("video_cutout_temp_video_final.mp4").toString());
            // On Q and later only tempAudioPath is removed; below Q only tempVideoPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.deleteFile(this.tempAudioPath);
                return;
            }
            FileUtils.deleteFile(this.tempVideoPath);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so views from the destroyed hierarchy are not handed out after the view is
        // recreated.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onInControlChanged(Boolean isInControl) {
        isInControl.booleanValue();
    }

    @Override
    public void onLeftHandleChanged(BubbleHandleView view, int startTime) {
        StickerItem baseImageView;
        if (view != null) {
            baseImageView = view.getBaseImageView();
            if (baseImageView != null) {
                baseImageView.setStartTime(startTime);
            }
        }
    }

    @Override
    public void onScrollProgress(int dx, int dy, long currentPosition) {
        this.playerControl.getPlayer().setPlayWhenReady(false);
        this.playerControl.seekToPosition(currentPosition);
    }

    @Override
    public void onRightHandleChanged(BubbleHandleView view, int endTime) {
        StickerItem baseImageView;
        if (view != null) {
            baseImageView = view.getBaseImageView();
            if (baseImageView != null) {
                baseImageView.setEndTime(endTime);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            this.playerControl.getPlayer().setPlayWhenReady(false);
            TransitionHandler handler = this.uiHandler;
            PlayerStartRunnable playerStartRunnable = new PlayerStartRunnable(this);
            handler.postDelayed(playerStartRunnable, 50L);
        }
    }

    @Override
    public void onClick(View view) {
        Integer id = null;
        if (view != null) {
            id = Integer.valueOf(view.getId());
        }
        if (id != null && id.intValue() == R.id.remove_bg_cancel) {
            RemoveBgCallback removeBgCallback = this.callback;
            if (removeBgCallback != null) {
                removeBgCallback.onCancel();
            }
        } else if (id != null && id.intValue() == R.id.remove_bg_confirm) {
            RemoveBgCallback removeBgCallback = this.callback;
            if (removeBgCallback != null) {
                removeBgCallback.onConfirm();
            }
        } else if (id != null && id.intValue() == R.id.remove_bg_video) {
            try {
                StringBuilder temp = new StringBuilder();
                String outputPath = null;
                Activity activity = getActivity();
                if (activity != null) {
                    File outputDirectory = activity.getExternalFilesDir(null);
                    if (outputDirectory != null) {
                        outputPath = outputDirectory.getAbsolutePath();
                    }
                }

                // When the cutout folder is missing, a progress dialog is shown and a worker
                // thread starts; when it exists, the tap alternates which video path is sent.
                if (!FileUtils.exists(temp.append(outputPath).append(File.separator).append("cutout").toString())) {
                    MediaUtils.showProgressDialog(getActivity(), 80000, "Removing, please wait ...");
                    EmptyRunnable task = EmptyRunnable.INSTANCE;
                    Thread removerThread = new Thread(task);
                    removerThread.start();
                } else if (!isBackgroundShown) {
                    // Toggle between the original and the cut-out video
                    isBackgroundShown = true;
                    // Example: with isBackgroundShown false, the tap sends [originalVideoPath] and
                    // sets it true; the next tap sends [resultVideoPath] and sets it false.
                    if (this.callback != null) {
                        ArrayList<String> commandList = new ArrayList<>();
                        commandList.add(originalVideoPath);
                        this.callback.onCutoutCompleted(commandList);
                    }
                } else {
                    isBackgroundShown = false;
                    if (this.callback != null) {
                        ArrayList<String> commandList = new ArrayList<>();
                        commandList.add(resultVideoPath);
                        this.callback.onCutoutCompleted(commandList);
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (id != null && id.intValue() == R.id.add_background) {
            // The background and foreground buttons differ only in request code, 1124 versus 1123;
            // both open the picker and store is_image_cutout as true, written asynchronously by
            // apply().
            Analytics.startImageSelector(getActivity(), 1124, false, 6);
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            edit.putBoolean("is_image_cutout", true).apply();
        } else if (id != null && id.intValue() == R.id.add_foreground) {
            Analytics.startImageSelector(getActivity(), 1123, false, 6);
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            edit.putBoolean("is_image_cutout", true).apply();
        }
    }

    // Number of 3-second thumbnails over all clips
    public final int countSegments() {
        // Each clip counts as its duration divided by 3000, rounded up: 7000 ms gives 2, plus 1
        // for the remainder, so 3; 6000 ms gives 2; 0 ms gives 0. Reads the static
        // VideoEditActivity.videoBeanList.
        int thumbCount = 0;
        for (VideoBean bean : VideoEditActivity.videoBeanList) {
            long duration = bean.duration;
            float thumbTotal = duration * 1.0f;
            long defaultInterval = 1000 * 3;

            int counter = (int) (thumbTotal / defaultInterval);
            if (duration % defaultInterval != 0) {
                counter += 1;
            }
            thumbCount += counter;
        }
        return thumbCount;
    }

    /**
     * Rebuilds the thumbnail cells from segments, one per started 3-second span. It then sets the
     * adapter and decoration counts from countSegments, starts thumbnail extraction and refreshes
     * the timeline's range, duration and scroll panel. The item count follows videoBeanList, so it
     * matches the width list only when segments holds the same clips.
     */
    public final void rebuildTimeline(boolean clearCache) {
        this.trimAdapter.showPlaceholder = clearCache;
        ThumbAdapter adapter = this.trimAdapter;
        adapter.clips.clear();

        ArrayList<Integer> thumbWidths = new ArrayList<>();

        Iterator<VideoBean> it = segments.iterator();
        while (it.hasNext()) {
            VideoBean bean = it.next();
            long segmentDuration = bean.duration;
            float totalTime = (float) segmentDuration;
            long defaultInterval = 1000 * 3;
            // Always 0 here, so a short segment's width is just its duration in seconds times
            // dp(20).
            long gpuPlaybackProgress = 0;

            int segmentThumbCount = (int) (totalTime / defaultInterval);
            if (segmentDuration % defaultInterval != 0) {
                segmentThumbCount += 1;
            }

            // Cell widths with dp(20) = 40 and a 7000 ms segment: cells 0 and 1 are 3 * 40 = 120,
            // the last is (7000 - 6000) / 1000 * 40 = 40; a 2000 ms segment gives one cell of 2 *
            // 40 = 80.
            for (int j = 0; j < segmentThumbCount; j++) {
                int cellWidth;
                float currentThumbStart = j * 3000.0f;

                if (segmentDuration < defaultInterval) {
                    cellWidth = (int) (((float) (segmentDuration - gpuPlaybackProgress) / 1000.0f) * DisplayUtilKt.dp(20));
                } else if (j == segmentThumbCount - 1) {
                    cellWidth = (int) (((totalTime - currentThumbStart) / 1000.0f) * DisplayUtilKt.dp(20));
                } else {
                    cellWidth = DisplayUtilKt.dp(20) * 3;
                }
                thumbWidths.add(Integer.valueOf(cellWidth));
            }
        }
        adapter.widths = thumbWidths;

        this.trimAdapter.setItemCount(countSegments());

        this.trimModel.thumbnailCount = countSegments();

        // Thumbnails go to DCIM/VideoEditor/tempPics on shared external storage.
        StringBuilder path = new StringBuilder();
        File dir = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue(dir, "Environment.getExternalStorageDirectory()");
        path.append(dir.getAbsolutePath());
        String separator = File.separator;
        path.append(separator);
        path.append("DCIM");
        path.append(separator);
        path.append("VideoEditor");
        path.append(separator);
        path.append("tempPics");
        String tempPicsDir = path.toString();

        // The extractor reports through uiHandler and reads the static clip list, not segments.
        ThumbExtractor extractor = new ThumbExtractor(this.context, 50, 50, this.uiHandler, VideoEditActivity.videoBeanList,
                tempPicsDir, 0L);
        this.thumbnailExtractor = extractor;
        try {
            extractor.start();
        } catch (Exception e) {
            // A failure to start shows a short toast instead of ending the rebuild, so the
            // timeline is still resized below.
            ToastUtils.makeText(this.context, "Url is invalid", Toast.LENGTH_SHORT);
        }

        float pxPerSecond = DisplayUtilKt.dp(20);
        // Same width formula as onActivityCreated, recomputed so the range follows the current
        // VideoBean.totalDuration.
        int fullWidth = (int) ((((float) VideoBean.totalDuration) / 1000.0f) * pxPerSecond);

        ProgressRecyclerView recyclerView = this.timelineView;
        if (recyclerView != null) {
            recyclerView.setRangeWidth(fullWidth);
            if (this.timelineView != null) {
                this.timelineView.setmDuration(VideoBean.totalDuration);
            }
            if (this.timelineView != null) {
                this.timelineView.clampScrollPanel();
            }
        }
    }

    /**
     * Implemented by the host context; onCutoutCompleted receives a one-element list holding the
     * video path chosen by the remove_bg_video toggle.
     */
    public interface RemoveBgCallback {

        void onCutoutCompleted(List<String> paths);

        void onCancel();

        void onConfirm();
    }
}
