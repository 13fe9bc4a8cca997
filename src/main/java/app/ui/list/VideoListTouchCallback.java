/*
 * Handles drag reordering of a clip list and restores each item's look on release.
 * onSelectedChanged saves a background once and paints the selection light gray. clearView
 * restores it; when activityHost is set, it then moves the dropped clip inside the player's
 * concatenated media source and schedules a timeline reload. For an out-of-range position it
 * schedules a preview refresh instead. sectionHost must be a TransitionAdapter and activityHost a
 * VideoEditActivity, since both are cast unchecked.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.common.dialog.MoveItemRunnable;
import app.common.dialog.VideoPlayerView;
import app.editor.adapter.TransitionAdapter;
import app.editor.callbacks.RefreshPreviewRunnable;
import app.editor.callbacks.ReloadTimelineRunnable;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import java.util.Vector;

public class VideoListTouchCallback extends ItemTouchHelper.Callback {
        /**
         * Background drawable captured from the first selected item; it stays null if that item
         * had none.
         */
        public Drawable background = null;
        /**
         * -1 means nothing was captured; 0, stored for an item without a drawable, makes clearView
         * set a transparent color.
         */
        public int backgroundColor = -1;
        public ActivityHost activityHost;
       public SectionHost sectionHost;

    public VideoListTouchCallback(SectionHost sectionHost) {
        this.sectionHost = sectionHost;
    }

    @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // 恢复drag item 的原始view 状态
        // 恢复原有背景
        viewHolder.itemView.setAlpha(1.0f);
        if (background != null) {
            viewHolder.itemView.setBackgroundDrawable(background);
        }
        if (backgroundColor != -1) {
            viewHolder.itemView.setBackgroundColor(backgroundColor);
        }

        // move the dragged clip inside the player as well
        if (activityHost != null) {
            VideoEditActivity mainActivity = (VideoEditActivity) activityHost;

            // A position of -1 (holder no longer bound), or one at or past the list's end, gets
            // only a preview refresh.
            if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= VideoEditActivity.videoBeanList.size()) {
                // 0 is the idle scroll state
                if (((RecyclerView) mainActivity.findCachedViewById(R.id.rv_videolist)).getScrollState() == 0
                        || !((RecyclerView) mainActivity.findCachedViewById(R.id.rv_videolist)).isComputingLayout()) {
                    // Posted 150 ms later on the activity's handler, unless the list is scrolling
                    // and computing layout at once.
                    mainActivity.handler.postDelayed(new RefreshPreviewRunnable( mainActivity ), 150);
                }
            } else if (mainActivity.currentIndex != viewHolder.getAdapterPosition()) {
                // Example: a clip dragged from index 1 to 3 gives from = 1 and to = 3, and the
                // player's current index becomes 3.
                CustomPlayerControlView.currentVideoIndex = viewHolder.getAdapterPosition();
                VideoPlayerView videoPlayerView = (GlPlayerView) mainActivity.findCachedViewById(R.id.player_view_mp);

                videoPlayerView.setSectionVideoAdapter(mainActivity.sectionVideoAdapter);
                Vector<VideoBean> videoBeans = VideoEditActivity.videoBeanList;
                int from = mainActivity.currentIndex;
                int to = viewHolder.getAdapterPosition();
                try {
                    // MoveItemRunnable gets to before from and runs on a new Handler once the move
                    // finishes. Any exception is dropped, and the timeline reload is still posted.
                    videoPlayerView.concatenatingMediaSource.moveMediaSource(from, to, new Handler(), new MoveItemRunnable(videoPlayerView, videoBeans, to, from));
                } catch (Exception ex) {
                }
                mainActivity.handler.postDelayed(new ReloadTimelineRunnable(mainActivity), 150);
            }
        }
    }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only through an explicit startDrag call, such as the one in
            // RecyclerTouchListener's long-press handler.
            return false;

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // grid: up, down, left and right; list: up and down
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
            return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
            // Example: from 4 to 1 runs the lower loop three times, each casting the adapter's
            // context to VideoEditActivity, and then only notifies the adapter of the move.
            int from = src.getAdapterPosition();
            int to = dst.getAdapterPosition();
            TransitionAdapter adapter = (TransitionAdapter) sectionHost;
            if (from < to) {
                int i = from;
                while (i < to) {
                    try {
                        Context context = adapter.context;
                        if (context instanceof VideoEditActivity) {
                            Objects.requireNonNull((VideoEditActivity) context);
                        }
                        i++;
                    } catch (Exception ex) {
                        return true;
                    }
                }
            } else {
                for (int i = from; i > to; i--) {
                    Objects.requireNonNull((VideoEditActivity) adapter.context);
                }
            }
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 0 is ACTION_STATE_IDLE, sent when the drag ends; cleanup for that happens in
            // clearView.
            if (actionState != 0) {
                // save original background
                if (background == null && backgroundColor == -1) {
                    Drawable drawable = viewHolder.itemView.getBackground();
                    if (drawable != null) {
                        background = drawable;
                    } else {
                        backgroundColor = 0;
                    }
                }
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
        }

        /**
         * Removes the swiped item and notifies its removal at that position; the position must
         * still be valid in items.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            TransitionAdapter adapter = (TransitionAdapter) sectionHost;
            adapter.beans.remove(position);
            adapter.notifyItemRemoved(position);
        }

    public interface ActivityHost {}

    public interface SectionHost {}
    }
