/*
 * Drives a sticker timeline: a horizontal list of clip thumbnails with handle bubbles. Dragging a
 * bubble sets its StickerItem's start and end time, and selecting one picks the sticker that the
 * edit and delete buttons act on. The host activity must implement StickerEditListener, since
 * onAttach casts it and every button click is forwarded there. onAttach, onCreateView and
 * onActivityCreated must run before the timeline methods, because they set the context, the reused
 * root view and the recycler with its adapter and decoration. Scrolling the timeline pauses the
 * player and seeks it, and refreshThumbnails rebuilds the thumbnail slots and starts thumbnail
 * extraction.
 */
package app.audio.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.dialog.StickerItem;
import app.common.dialog.ThumbnailItemDecoration;
import app.editor.adapter.ThumbAdapter;
import app.editor.task.AppConfig;
import app.editor.task.ThumbExtractor;
import app.model.VideoBean;
import app.music.model.toast.ToastUtils;
import androidx.fragment.app.Fragment;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import app.util.common.DisplayUtilKt;

public final class StickerEditFragment extends Fragment implements View.OnClickListener, ProgressRecyclerView.ProgressRecyclerViewListener {
	/**
	 * Tag for the debug logs written when a whole bubble is moved.
	 */
	public final String logTag;
	public boolean enabled;
	public Context context;
	public int screenWidth;
	public boolean pendingFlag;
	/**
	 * Built in the constructor with this fragment, passed to ThumbExtractor as its handler, and
	 * used to post the delayed playback step when the fragment is shown again.
	 */
	public final VideoEditHandler uiHandler;
	public ProgressRecyclerView progressRecyclerView;
	public ThumbAdapter thumbAdapter;
	public View rootView;
	public CustomPlayerControlView playerControlView;
	public ThumbnailItemDecoration timelineMarker;
	public StickerEditListener listener;
	/**
	 * Every sticker in this list leaves edit mode when a bubble is selected, before the chosen
	 * sticker enters it.
	 */
	public ArrayList<StickerItem> stickers;
	/**
	 * Sticker of the last selected bubble; when null or locked, edit and delete do nothing and
	 * their buttons are shown dimmed.
	 */
	public StickerItem selectedSticker;
	/**
	 * Clips whose durations size the thumbnail slots in refreshThumbnails; it must be set before
	 * that call.
	 */
	public Vector<VideoBean> videoBeans;
	public ThumbExtractor thumbExtractor;
	/**
	 * Raw map from boxed view id to view, filled by findCachedView and emptied in onDestroyView.
	 */
	public HashMap viewCache;
	/** The timeline's edit, cancel and delete buttons; the animation picker shows one or the other. */
	public ImageView btnEdit;
	public View btnCancel;
	public View btnDelete;

	public StickerEditFragment() {
		this.logTag = StickerEditFragment.class.getName();
		this.enabled = true;
		this.stickers = new ArrayList<>();
		new ArrayList<>();
		this.uiHandler = new VideoEditHandler(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts only clips not marked excluded; progressRecyclerView already exists here because
		// onActivityCreated runs before onResume.
		int total = 0;
		for (VideoBean videoBean : VideoEditActivity.videoBeanList) {
			if (!videoBean.excluded) {
				total++;
			}
		}
		this.progressRecyclerView.setVideoBeanListSize(total);
	}

	@Override
	public void onRightHandleChanged(final BubbleHandleView bubbleHandleView, final int endTime) {
		// Only the end time changes; a null bubble, or one without a sticker, is ignored.
		if (bubbleHandleView == null) {
			return;
		}
		final StickerItem baseImageView = bubbleHandleView.getBaseImageView();
		if (baseImageView == null) {
			return;
		}
		baseImageView.setEndTime(endTime);
	}

	/**
	 * Rebuilds the timeline's thumbnail slots, one per started 3-second piece of each clip at 20
	 * dp per second, then restarts thumbnail extraction and updates the recycler's range width,
	 * duration and bubbles.
	 */
	public final void refreshThumbnails(final boolean showPlaceholder) {
		this.thumbAdapter.showPlaceholder = showPlaceholder;
		this.thumbAdapter.clips.clear();
		final ThumbAdapter thumbAdapter = this.thumbAdapter;
		final ArrayList<Integer> widths = new ArrayList<Integer>();
		for (final VideoBean videoBean : this.videoBeans) {
			final long duration = videoBean.duration;
			// Slot count is the ceiling of duration / 3000 ms: 7500 ms gives 2 from the division,
			// and the remainder of 1500 adds a third; 6000 ms gives exactly 2, and 0 ms gives
			// none.
			int thumbCount = (int) ((duration * 1.0f) / 3000.0f);
			if (duration % 3000L != 0L) {
				++thumbCount;
			}
			for (int i = 0; i < thumbCount; ++i) {
				// A clip under 3 s has one slot as wide as its length, so 2000 ms gives 2 ×
				// dp(20). For 7500 ms, slots 0 and 1 get the full dp(20) × 3 and the last gets
				// (7500 − 6000) / 1000 × dp(20) = 1.5 × dp(20).
				if (duration < 3000L) {
					widths.add((int)((duration - 0L) / 1000.0f * DisplayUtilKt.dp(20)));
				}
				else if (i == thumbCount - 1) {
					widths.add((int)(((float) duration - i * 3000.0f) / 1000.0f * DisplayUtilKt.dp(20)));
				}
				else {
					widths.add(DisplayUtilKt.dp(20) * 3);
				}
			}
		}
		thumbAdapter.widths = widths;
		// The item count comes from totalThumbCount, which walks VideoEditActivity.videoBeanList
		// rather than videoBeans.
		this.thumbAdapter.setItemCount(this.totalThumbCount());
		this.timelineMarker.thumbnailCount = this.totalThumbCount();
		final StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append(File.separator);
		sb.append("DCIM");
		sb.append(File.separator);
		sb.append("VideoEditor");
		sb.append(File.separator);
		sb.append("tempPics");
		// Extracts 50 × 50 thumbnails of the clips in VideoEditActivity.videoBeanList into a
		// tempPics folder under DCIM/VideoEditor on external storage, with uiHandler passed in.
		this.thumbExtractor = new ThumbExtractor(this.context, 50, 50, this.uiHandler, VideoEditActivity.videoBeanList, sb.toString(), 0L);

		try {
			this.thumbExtractor.start();
		}
		catch (Exception e) {
			ToastUtils.makeText(this.context, "Url is invalid", Toast.LENGTH_SHORT);
		}
		// The timeline width is 20 dp per second of total duration, so 10 000 ms gives 10 ×
		// dp(20).
		final int range = (int)(DisplayUtilKt.dp(20) * (VideoBean.totalDuration / 1000.0f));
		if (this.progressRecyclerView != null) {
			this.progressRecyclerView.setRangeWidth(range);
			if (this.progressRecyclerView != null) {
				this.progressRecyclerView.setmDuration(VideoBean.totalDuration);
			}
			if (this.progressRecyclerView != null) {
				this.progressRecyclerView.removeOutOfRangeBubbles();
			}
		}
	}

	@Override
	public void onBubbleRangeMoved(final BubbleHandleView bubbleHandleView, final int startTime, final int endTime) {
		Log.d(this.logTag, "onScrollPanelMove startTime = " + startTime);
		Log.d(this.logTag, "onScrollPanelMove endTime = " + endTime);
		if (bubbleHandleView != null) {
			final StickerItem baseImageView = bubbleHandleView.getBaseImageView();
			if (baseImageView != null) {
				baseImageView.setStartTime(startTime);
			}
		}
		if (bubbleHandleView != null) {
			final StickerItem baseImageView = bubbleHandleView.getBaseImageView();
			if (baseImageView != null) {
				baseImageView.setEndTime(endTime);
			}
		}
	}

	// Looks a view up in the fragment's root once and caches it by id
	public View findCachedView(final int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		final View cached = (View) this.viewCache.get(id);
		if (cached != null) {
			return cached;
		}
		final View root = getView();
		// Before the view exists or after it is gone, null is returned without caching. A lookup
		// that finds nothing caches null, which the next call treats as a miss and looks up again.
		if (root == null) {
			return null;
		}
		final View found = root.findViewById(id);
		this.viewCache.put(id, found);
		return found;
	}

	/**
	 * Moves the timeline to the given time unless the user is dragging or the list is settling, so
	 * a programmatic move does not fight a touch scroll. The edit and delete buttons are refreshed
	 * either way, and any exception is swallowed.
	 */
	public final void scrollToTime(final int time, final boolean smooth, final boolean force) {
		try {
			// 1 and 2 are RecyclerView's dragging and settling states
			if (this.progressRecyclerView.getScrollState() != 2 && this.progressRecyclerView.getScrollState() != 1) {
				try {
					this.progressRecyclerView.updateProgress(time, smooth, force);
				}
				catch (Exception e) {
				}
			}
			this.updateEditButtons();
			this.updateDeleteButtons();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		// Half of this width becomes the decoration's offset and both of its spacings below.
		this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		final int range = (int)(DisplayUtilKt.dp(20) * (VideoBean.totalDuration / 1000.0f));
		(this.progressRecyclerView = (ProgressRecyclerView)this.rootView.findViewById(R.id.rv_sticker_trim)).setLayoutManager(new ProgressLinearLayoutManager(this.getContext(), 0, false));
		// The adapter starts with no items until refreshThumbnails fills it.
		this.thumbAdapter = new ThumbAdapter(this.context, 0);
		this.progressRecyclerView.setAdapter(this.thumbAdapter);
		this.progressRecyclerView.setScrollPanelLeft(DisplayUtilKt.dp(40));
		this.progressRecyclerView.setScrollPanelRight(DisplayUtilKt.dp(120));
		this.progressRecyclerView.initPanels();
		this.progressRecyclerView.setRangeWidth(range);
		this.progressRecyclerView.setmDuration(VideoBean.totalDuration);
		this.timelineMarker = new ThumbnailItemDecoration(this.screenWidth / 2, this.totalThumbCount());
		this.timelineMarker.rightSpacing = this.timelineMarker.leftSpacing = this.screenWidth / 2;
		this.progressRecyclerView.addItemDecoration(this.timelineMarker);
		((ImageView)this.findCachedView(R.id.iv_sticker_edit_confirm)).setOnClickListener(this);
		((LinearLayout)this.findCachedView(R.id.rl_addanimate)).setOnClickListener(this);
		((LinearLayout)this.findCachedView(R.id.rl_addsticker)).setOnClickListener(this);
		((LinearLayout)this.findCachedView(R.id.rl_addtext)).setOnClickListener(this);
		((LinearLayout)this.findCachedView(R.id.rl_delete)).setOnClickListener(this);
		((LinearLayout)this.findCachedView(R.id.rl_edit)).setOnClickListener(this);
		// These lookups go through the cache; btnDelete is the same rl_delete layout whose click
		// is wired just above.
		this.btnEdit = (ImageView)this.findCachedView(R.id.iv_edit_anim);
		this.btnCancel = this.findCachedView(R.id.iv_sticker_edit_cancel);
		this.btnDelete = this.findCachedView(R.id.rl_delete);
		this.progressRecyclerView.setProgressRecyclerViewListener(this);
		// Restore runs only when AppConfig enables it and at least one sticker, text, animation or
		// effect count is positive. It is posted on the activity's decor view after 1000 ms, or
		// 1100 ms with longDelay, and skipped when the activity, window or decor view is missing.
		if (!AppConfig.restoreEnabled) {
			return;
		}
		long restoreDelay;
		if (AppConfig.longDelay) {
			restoreDelay = 1100L;
		}
		else {
			restoreDelay = 1000L;
		}
		if (AppConfig.stickerCount <= 0 && AppConfig.textCount <= 0 && AppConfig.animationCount <= 0 && AppConfig.effectCount <= 0) {
			return;
		}
		final Activity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		final Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		final View decorView = window.getDecorView();
		if (decorView == null) {
			return;
		}
		decorView.postDelayed(new RestoreStickerRunnable(this), restoreDelay);
	}

	/**
	 * Finds the bubble whose sticker equals the given one, reloads its handle image from the
	 * sticker's bitmap and relays it out; bubble styles are refreshed even when no bubble matches.
	 */
	public final void refreshBubble(final StickerItem baseImageView) {
		final ProgressRecyclerView progressRecyclerView = this.progressRecyclerView;
		int index = 0;
		BubbleHandleView view;
		while (true) {
			if (index >= progressRecyclerView.bubbleViews.size()) {
				break;
			}
			view = progressRecyclerView.bubbleViews.get(index);
			if (view.getBaseImageView().equals(baseImageView)) {
				view.handleImage.setImageBitmap(view.baseImageView.getBitmap());
				progressRecyclerView.requestLayout();
				progressRecyclerView.invalidate();
				break;
			}
			++index;
		}
		progressRecyclerView.refreshBubbleStyles();
	}

	/**
	 * Sums ceil(duration / 3000 ms) over every clip in VideoEditActivity.videoBeanList, excluded
	 * ones included, so clips of 7500 ms and 2000 ms give 3 + 1 = 4 slots.
	 */
	public final int totalThumbCount() {
		int total = 0;
		final Iterator<VideoBean> iterator = VideoEditActivity.videoBeanList.iterator();
		while (iterator.hasNext()) {
			final long clipDuration = iterator.next().duration;
			int slots = (int)(clipDuration * 1.0f / 3000.0f);
			if (clipDuration % 3000L != 0L) {
				++slots;
			}
			total += slots;
		}
		return total;
	}

	/** The track of the timeline shows again when the animation picker closes. */
	public final void switchProgressBarViewVisibility() {
		this.progressRecyclerView.setVisibility(View.VISIBLE);
	}

	/** Leaves (false) or takes up the timeline's editing: the selected sticker's edit mode follows. */
	public final void setEditing(final boolean editing) {
		if (this.selectedSticker != null) {
			this.selectedSticker.setInEdit(editing);
		}
	}

	/**
	 * A null or locked selection shows the off icon and grey #4c4c4c text; otherwise the active
	 * icon and white text.
	 */
	public final void updateEditButtons() {
		if (this.selectedSticker == null || this.selectedSticker.locked) {
			((ImageView)this.findCachedView(R.id.iv_edit_anim)).setImageResource(R.drawable.ic_anim_edit_off);
			((TextView)this.findCachedView(R.id.tv_edit_anim)).setTextColor(Color.parseColor("#4c4c4c"));
			return;
		}
		((ImageView)this.findCachedView(R.id.iv_edit_anim)).setImageResource(R.drawable.ic_anim_edit);
		((TextView)this.findCachedView(R.id.tv_edit_anim)).setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Applies the same rule as updateEditButtons to the delete icon and its label.
	 */
	public final void updateDeleteButtons() {
		if (this.selectedSticker == null || this.selectedSticker.locked) {
			((ImageView)this.findCachedView(R.id.iv_delete)).setImageResource(R.drawable.ic_delete_animate_off);
			((TextView)this.findCachedView(R.id.tv_delete)).setTextColor(Color.parseColor("#4c4c4c"));
			return;
		}
		((ImageView)this.findCachedView(R.id.iv_delete)).setImageResource(R.drawable.ic_delete_animate_on);
		((TextView)this.findCachedView(R.id.tv_delete)).setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onAttach(final Context mContext) {
		super.onAttach(mContext);
		this.context = mContext;
		// Throws ClassCastException when the host does not implement StickerEditListener.
		this.listener = (StickerEditListener)mContext;
	}

	@Override
	public void onBubbleSelected(final BubbleHandleView bubbleHandleView) {
		final Iterator<StickerItem> iterator = this.stickers.iterator();
		while (iterator.hasNext()) {
			iterator.next().setInEdit(false);
		}
		this.selectedSticker = bubbleHandleView.getBaseImageView();
		final StickerItem baseImageView = bubbleHandleView.getBaseImageView();
		if (baseImageView != null) {
			baseImageView.setInEdit(true);
		}
		if (this.selectedSticker != null) {
			this.selectedSticker.bringToFront();
		}
		// The buttons are refreshed after selectedSticker changes, since both read it.
		this.updateEditButtons();
		this.updateDeleteButtons();
	}

	@Override
	public void onClick(final View view) {
		// A null view gives a null id, which matches no branch.
		Integer value;
		if (view != null) {
			value = view.getId();
		}
		else {
			value = null;
		}
		if (value != null && value == R.id.rl_addsticker) {
			this.listener.addSticker();
		}
		else if (value != null && value == R.id.rl_addtext) {
			this.listener.addText();
		}
		else if (value != null && value == R.id.rl_addanimate) {
			this.listener.openAnimation();
		}
		else if (value != null && value == R.id.rl_edit) {
			// Edit and delete act only while needsPanelLayout is true and an unlocked sticker is
			// selected.
			if (!this.progressRecyclerView.needsPanelLayout) {
				return;
			}
			if (this.selectedSticker != null && !this.selectedSticker.locked) {
				this.listener.editSticker(this.selectedSticker);
			}
		}
		else if (value != null && value == R.id.rl_delete) {
			if (!this.progressRecyclerView.needsPanelLayout) {
				return;
			}
			if (this.selectedSticker != null && !this.selectedSticker.locked) {
				this.listener.deleteSticker(this.selectedSticker);
				final ProgressRecyclerView recyclerView = this.progressRecyclerView;
				// After a delete, scrollStep and verticalOffsetPx are reset to zero and the
				// recycler lays out and redraws.
				recyclerView.scrollStep = 0;
				recyclerView.verticalOffsetPx = 0;
				recyclerView.requestLayout();
				recyclerView.invalidate();
			}
		}
		else if (value != null && value == R.id.iv_sticker_edit_confirm && this.listener != null) {
			this.listener.confirmEdit();
		}
	}

	@Override
	public void onInControlChanged(final Boolean isInTrimControl) {
		if (isInTrimControl) {
			final ImageView imageView = (ImageView)this.findCachedView(R.id.iv_edit_anim);
			if (imageView != null) {
				imageView.setImageResource(R.drawable.ic_anim_edit);
			}
			final TextView textView = (TextView)this.findCachedView(R.id.tv_edit_anim);
			if (textView != null) {
				textView.setTextColor(Color.parseColor("#ffffff"));
			}
			final ImageView imageView2 = (ImageView)this.findCachedView(R.id.iv_delete);
			if (imageView2 != null) {
				imageView2.setImageResource(R.drawable.ic_delete_animate_on);
			}
			final TextView textView2 = (TextView)this.findCachedView(R.id.tv_delete);
			if (textView2 != null) {
				textView2.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		else {
			final ImageView imageView3 = (ImageView)this.findCachedView(R.id.iv_edit_anim);
			if (imageView3 != null) {
				imageView3.setImageResource(R.drawable.ic_anim_edit_off);
			}
			final TextView textView3 = (TextView)this.findCachedView(R.id.tv_edit_anim);
			if (textView3 != null) {
				textView3.setTextColor(Color.parseColor("#4c4c4c"));
			}
			final ImageView imageView4 = (ImageView)this.findCachedView(R.id.iv_delete);
			if (imageView4 != null) {
				imageView4.setImageResource(R.drawable.ic_delete_animate_off);
			}
			final TextView textView4 = (TextView)this.findCachedView(R.id.tv_delete);
			if (textView4 != null) {
				textView4.setTextColor(Color.parseColor("#4c4c4c"));
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		// The root is inflated once and returned on every later call, so the views made the first
		// time survive view recreation; with a null parent, the root's XML layout parameters are
		// not applied.
		if (this.rootView == null) {
			this.rootView = layoutInflater.inflate(R.layout.fragment_sticker_edit, null);
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the adapter's bitmaps; skipped when onActivityCreated never created the adapter.
		if (this.thumbAdapter != null) {
			this.thumbAdapter.recycleBitmaps();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cached views are dropped so that lookups after a new view is created search again.
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		// When shown again, the player is paused and DelayedPlaybackRunnable is posted on
		// uiHandler after 50 ms; hiding does nothing here.
		if (!hidden) {
			this.playerControlView.getPlayer().setPlayWhenReady(false);
			this.uiHandler.postDelayed(new DelayedPlaybackRunnable(this), 50L);
		}
	}

	@Override
	public void onLeftHandleChanged(final BubbleHandleView bubbleHandleView, final int startTime) {
		if (bubbleHandleView == null) {
			return;
		}
		final StickerItem baseImageView = bubbleHandleView.getBaseImageView();
		if (baseImageView == null) {
			return;
		}
		baseImageView.setStartTime(startTime);
	}

	@Override
	public void onScrollProgress(final int dx, final int dy, final long currentPosition) {
		this.playerControlView.getPlayer().setPlayWhenReady(false);
		this.playerControlView.seekToPosition(currentPosition);
	}

	/**
	 * Implemented by the host activity; onClick calls it for the add sticker, add text, open
	 * animation, edit, delete and confirm buttons.
	 */
	public interface StickerEditListener {
		void addSticker();

		void addText();

		void deleteSticker(final StickerItem sticker);

		void editSticker(final StickerItem sticker);

		void openAnimation();

		void confirmEdit();
	}
}
