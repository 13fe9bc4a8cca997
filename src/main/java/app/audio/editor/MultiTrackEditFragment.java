/*
 * Shows a horizontal multi-track timeline for the clips being edited, where 20 dp stands for one
 * second of video. onActivityCreated builds the timeline view, its thumbnail adapter and its edge
 * spacing. loadThumbnails then splits each clip into 3-second thumbnail slots and starts a
 * ThumbExtractor that reports back through the fragment's handler. The playback position comes in
 * through updateProgress, and sticker handles and the music track are added, refreshed or hidden
 * on the same view. onActivityCreated must run before any of these, because they all use the view
 * and adapter it creates.
 */
package app.audio.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.VideoBean;
import app.common.dialog.StickerItem;
import app.common.dialog.ThumbnailItemDecoration;
import app.editor.adapter.ThumbnailAdapter;
import app.editor.task.ThumbExtractor;
import android.widget.Toast;
import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackBubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import app.util.common.DisplayUtilKt;

public final class MultiTrackEditFragment extends Fragment implements MultiTrackProgressRecyclerView.ProgressRecyclerViewListener {
    /**
     * Replaced on each run of onActivityCreated, and the old one is removed first so the spacing
     * is not applied twice. loadThumbnails keeps its thumbnail count current.
     */
    public ThumbnailItemDecoration itemDecoration;
    public CustomPlayerControlView playerControlView;
    public Context context;
    public View rootView;
    /**
     * Its clip durations size the thumbnail slots in loadThumbnails, so it must be set before that
     * call.
     */
    public Vector<VideoBean> clipList;
    public boolean isLoaded;
    public MultiTrackProgressRecyclerView progressRecyclerView;
    public ThumbnailAdapter thumbnailAdapter;
    public int screenWidth;
    public ThumbExtractor thumbExtractor;
    public boolean isFirstShow = true;
    /**
     * Created in the constructor, so it exists before any view does. ThumbExtractor results and
     * the delayed seek reset after the fragment is shown both go through it.
     */
    public final VideoInfoHandler2 handler;

    public MultiTrackEditFragment() {
        new ArrayList<>();
        new ArrayList<>();
        handler = new VideoInfoHandler2(this);
    }

    public final void addBubble(ArrayList baseImageViews, StickerItem baseImageView) {
        this.progressRecyclerView.addBubble(baseImageView);
    }

    /**
     * The name label changes only when both the music handle layout and a name exist. hasMusic
     * alone decides whether the music guide frame shows, and the view is laid out again either
     * way. Exceptions are swallowed, for example when progressRecyclerView is not set yet.
     */
    public final void setMusicTrack(boolean hasMusic, String musicName) {
        try {
            MultiTrackProgressRecyclerView multiTrackProgressRecyclerView = this.progressRecyclerView;
            RelativeLayout highlightLayout = multiTrackProgressRecyclerView.highlightLayout;
            if (highlightLayout != null && musicName != null) {
                ((TextView) highlightLayout.findViewById(R.id.music_name)).setText(musicName);
            }
            multiTrackProgressRecyclerView.hasHighlight = hasMusic;
            if (hasMusic) {
                if (multiTrackProgressRecyclerView.frameLayout != null) {
                    multiTrackProgressRecyclerView.frameLayout.setVisibility(View.VISIBLE);
                }
            } else if (multiTrackProgressRecyclerView.frameLayout != null) {
                multiTrackProgressRecyclerView.frameLayout.setVisibility(View.GONE);
            }
            multiTrackProgressRecyclerView.requestLayout();
            multiTrackProgressRecyclerView.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the icon of the first handle whose sticker equals the given one, using the sticker's
     * current bitmap. The timeline's views are invalidated at the end whether or not a handle
     * matched.
     */
    public final void refreshBubble(StickerItem baseImageView) {
        MultiTrackProgressRecyclerView multiTrackProgressRecyclerView = this.progressRecyclerView;
        int i = 0;
        while (true) {
            if (i >= multiTrackProgressRecyclerView.bubbleHandles.size()) {
                break;
            }
            MultiTrackBubbleHandleView multiTrackBubbleHandleView = multiTrackProgressRecyclerView.bubbleHandles.get(i);
            if (multiTrackBubbleHandleView.getBaseImageView().equals(baseImageView)) {
                multiTrackBubbleHandleView.icon.setImageBitmap(multiTrackBubbleHandleView.baseImageView.getBitmap());
                multiTrackProgressRecyclerView.requestLayout();
                multiTrackProgressRecyclerView.invalidate();
                break;
            }
            i++;
        }
        multiTrackProgressRecyclerView.invalidateViews();
    }

    /**
     * Drops the first handle bound to the sticker, then clears and lays out the timeline and
     * returns. When no handle matches, nothing changes and nothing is redrawn.
     */
    public final void removeBubble(StickerItem baseImageView) {
        MultiTrackProgressRecyclerView multiTrackProgressRecyclerView = this.progressRecyclerView;
        int i = 0;
        while (true) {
            if (i >= multiTrackProgressRecyclerView.bubbleHandles.size()) {
                break;
            }
            MultiTrackBubbleHandleView multiTrackBubbleHandleView = multiTrackProgressRecyclerView.bubbleHandles.get(i);
            if (multiTrackBubbleHandleView.getBaseImageView().equals(baseImageView)) {
                multiTrackProgressRecyclerView.bubbleHandles.remove(multiTrackBubbleHandleView);
                multiTrackProgressRecyclerView.clearBubbles();
                multiTrackProgressRecyclerView.requestLayout();
                multiTrackProgressRecyclerView.invalidate();
                return;
            }
            i++;
        }
    }

    public final void updateProgress(int positionMs, boolean playing, boolean seeking) {
        try {
            // State 1 is SCROLL_STATE_DRAGGING and state 2 is SCROLL_STATE_SETTLING, so positions
            // are ignored while the user drags or the list flings, and playback does not fight a
            // manual scroll.
            if (this.progressRecyclerView.getScrollState() == 2 || this.progressRecyclerView.getScrollState() == 1) {
                return;
            }
            MultiTrackProgressRecyclerView multiTrackProgressRecyclerView = this.progressRecyclerView;
            // Milliseconds become pixels at 20 dp per second; for example, 2500 ms gives 2.5 *
            // dp(20).
            multiTrackProgressRecyclerView.scrollToTime((int) (((float) positionMs) / 1000.0f * ((float) DisplayUtilKt.dp(20))));
        } catch (Exception e) {
        }
    }

    public final void loadThumbnails(boolean refresh) {
        ThumbnailAdapter thumbnailAdapter = this.thumbnailAdapter;
        // refresh sets the adapter's placeholder mode, and the existing thumbnails are cleared
        // before the slot widths are rebuilt.
        thumbnailAdapter.showPlaceholder = refresh;
        thumbnailAdapter.thumbs.clear();
        // One thumbnail slot per started 3 seconds of each clip
        ArrayList<Integer> itemWidths = new ArrayList<>();
        for (VideoBean videoBean : this.clipList) {
            long duration = videoBean.duration;
            float durationFloat = duration;
            // Rounds up: a 7000 ms clip gives 2 from the division plus 1 for the remainder, so 3
            // slots.
            int thumbCount = (int) (1.0f * durationFloat / 3000.0f);
            if (duration % 3000 != 0) {
                thumbCount++;
            }
            int index = 0;
            while (index < thumbCount) {
                // A clip under 3 s gets one slot as wide as its own duration; for example, 1500 ms
                // gives 1.5 * dp(20).
                if (duration < 3000) {
                    itemWidths.add(Integer.valueOf((int) ((duration - 0L) / 1000.0f * ((float) DisplayUtilKt.dp(20)))));
                } else if (index == thumbCount - 1) {
                    // The last slot holds what remains after the full slots, so the third slot of
                    // a 7000 ms clip is (7000 - 6000) / 1000 * dp(20), one dp(20). A 6000 ms clip
                    // ends with a full 3 s slot.
                    itemWidths.add(Integer.valueOf((int) (((durationFloat - (((float) index) * 3000.0f)) / 1000.0f) * ((float) DisplayUtilKt.dp(20)))));
                } else {
                    // Every other slot covers 3 seconds, which is three dp(20) units.
                    itemWidths.add(Integer.valueOf(DisplayUtilKt.dp(20) * 3));
                }
                index++;
            }
        }
        thumbnailAdapter.widths = itemWidths;
        // getThumbnailCount counts VideoEditActivity.videoBeanList, not clipList, so the two lists
        // must hold the same clips for the counts to match the widths.
        this.thumbnailAdapter.itemCount = getThumbnailCount();
        this.itemDecoration.thumbnailCount = getThumbnailCount();
        // Extracted frames are written to DCIM/VideoEditor/tempPics under external storage.
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String separator = File.separator;
        builder.append(separator);
        builder.append("DCIM");
        builder.append(separator);
        builder.append("VideoEditor");
        builder.append(separator);
        builder.append("tempPics");
        String sb = builder.toString();
        // The extractor works through the activity's clip list and reports to the fragment's
        // handler. If start throws, a short toast is shown instead of the exception propagating.
        ThumbExtractor thumbExtractor = this.thumbExtractor = new ThumbExtractor(this.context, 50, 50, this.handler, VideoEditActivity.videoBeanList, sb, 0L);
        try {
            thumbExtractor.start();
        } catch (Exception e) {
            ToastUtils.makeText(this.context, "Url is invalid", Toast.LENGTH_SHORT);
        }
        DisplayUtilKt.dp(20);
        MultiTrackProgressRecyclerView multiTrackProgressRecyclerView = this.progressRecyclerView;
        if (multiTrackProgressRecyclerView != null && multiTrackProgressRecyclerView != null) {
            // scrollPanel is called only once the timeline view exists.
            multiTrackProgressRecyclerView.scrollPanel();
        }
    }

    /**
     * Uses the same round-up rule as loadThumbnails; for example, clips of 3000 ms and 4500 ms
     * give 1 + 2 = 3, and a 0 ms clip adds nothing.
     */
    public final int getThumbnailCount() {
        int count = 0;
        for (VideoBean videoBean : VideoEditActivity.videoBeanList) {
            int clipThumbCount = (int) (((((float) videoBean.duration) / 3000.0f) * 1.0f) + 0);
            if (videoBean.duration % 3000 != 0) {
                clipThumbCount++;
            }
            count += clipThumbCount;
        }
        return count;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Resources resources = this.context.getResources();
        // Half the screen width becomes the spacing before the first thumbnail and after the last,
        // so both time zero and the end can scroll to the middle of the screen.
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        int unitWidth = DisplayUtilKt.dp(20);
        // Total timeline width in pixels at 20 dp per second; a 10000 ms total gives 10 * dp(20).
        int rangeWidth = (int) ((((float) VideoBean.totalDuration) / 1000.0f) * ((float) unitWidth));
        View multiTrackView = this.rootView.findViewById(R.id.rv_multi_track);
        this.progressRecyclerView = (MultiTrackProgressRecyclerView) multiTrackView;
        ProgressLinearLayoutManager progressLinearLayoutManager = new ProgressLinearLayoutManager(getContext(), 0, false);
        this.progressRecyclerView.setLayoutManager(progressLinearLayoutManager);
        this.thumbnailAdapter = new ThumbnailAdapter(this.context, 0);
        this.progressRecyclerView.setAdapter(this.thumbnailAdapter);
        this.progressRecyclerView.setScrollPanelLeft(DisplayUtilKt.dp(40));
        this.progressRecyclerView.setScrollPanelRight(DisplayUtilKt.dp(120));
        MultiTrackProgressRecyclerView trackView = this.progressRecyclerView;
        Context context = trackView.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The music handle and guide icon layouts are inflated without being attached. The
        // timeline view keeps references to them and to the music and sticker guide frames inside
        // the guide layout.
        trackView.highlightLayout = (RelativeLayout) inflater.inflate(R.layout.multitrack_music_handle_layout, (ViewGroup) trackView, false);
        LayoutInflater guideInflater = LayoutInflater.from(context);
        trackView.trimLayout = (LinearLayout) guideInflater.inflate(R.layout.multitrack_guide_icon_layout, (ViewGroup) trackView, false);
        trackView.frameLayout = (FrameLayout) trackView.trimLayout.findViewById(R.id.multitrack_guide_music);
        trackView.indicatorLayout = (FrameLayout) trackView.trimLayout.findViewById(R.id.multitrack_guide_sticker);
        Resources trackResources = trackView.getResources();
        int backgroundId = R.drawable.multitrack_item_bg;
        // The music handle's background is the item shape tinted with a fixed colour.
        GradientDrawable gradientDrawable = (GradientDrawable) trackResources.getDrawable(backgroundId);
        gradientDrawable.setColor(Color.parseColor("#555965"));
        trackView.highlightLayout.setBackground(gradientDrawable);
        // Cleared first so that a second run does not append the twelve colours again.
        trackView.bubbleColors.clear();
        trackView.bubbleColors.add("#6ba9b6");
        trackView.bubbleColors.add("#8c79d3");
        trackView.bubbleColors.add("#5badea");
        trackView.bubbleColors.add("#d279d3");
        trackView.bubbleColors.add("#ce659b");
        trackView.bubbleColors.add("#d37979");
        trackView.bubbleColors.add("#d29f6e");
        trackView.bubbleColors.add("#e8c86f");
        trackView.bubbleColors.add("#c8d164");
        trackView.bubbleColors.add("#678fcf");
        trackView.bubbleColors.add("#6b7483");
        trackView.bubbleColors.add("#65a8b5");
        this.progressRecyclerView.setRangeWidth(rangeWidth);
        this.progressRecyclerView.setmDuration(VideoBean.totalDuration);
        ThumbnailItemDecoration thumbnailItemDecoration = new ThumbnailItemDecoration(this.screenWidth / 2, getThumbnailCount());
        if (this.itemDecoration != null) {
            this.progressRecyclerView.removeItemDecoration(this.itemDecoration);
        }
        this.itemDecoration = thumbnailItemDecoration;
        thumbnailItemDecoration.rightSpacing = thumbnailItemDecoration.leftSpacing = this.screenWidth / 2;
        this.progressRecyclerView.addItemDecoration(thumbnailItemDecoration);
        // Registers this fragment for the timeline's progress callbacks.
        this.progressRecyclerView.setProgressRecyclerViewListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so returning to this fragment reuses the same view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_multitrack_edit, null);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThumbnailAdapter thumbnailAdapter = this.thumbnailAdapter;
        if (thumbnailAdapter != null) {
            // Recycles every thumbnail bitmap the adapter holds and empties the list, so the
            // adapter must not draw them afterwards.
            for (int i = 0; i < thumbnailAdapter.bitmaps.size(); i++) {
                if (thumbnailAdapter.bitmaps.get(i) != null && thumbnailAdapter.bitmaps.get(i) != null) {
                    thumbnailAdapter.bitmaps.get(i).recycle();
                    thumbnailAdapter.bitmaps.set(i, null);
                }
            }
            thumbnailAdapter.bitmaps.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible, playback is paused and a SeekResetRunnable is posted 50 ms later on
        // the handler.
        if (!hidden) {
            this.playerControlView.getPlayer().setPlayWhenReady(false);
            this.handler.postDelayed(new SeekResetRunnable(this), 50L);
        }
    }
}
