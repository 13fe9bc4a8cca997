/*
 * Feeds every touch event a RecyclerView sees into a gesture detector without intercepting it. A
 * long press on a child starts a drag. It records the pressed adapter position as the activity's
 * currentIndex, hands the holder to the activity's ItemTouchHelper and vibrates for 15 ms. A
 * single tap only looks up the touched holder and reports the tap as handled.
 */
package app.ui.list;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.editor.callbacks.VideoListTouchListener;
import app.util.common.DisplayUtilKt;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerView recyclerView;
    public GestureDetectorCompat gestureDetector;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureHandler());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Returning false lets the event continue to the RecyclerView and its children; the
        // detector only observes it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // gesture controller
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View child = RecyclerTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerTouchListener outer = RecyclerTouchListener.this;
                RecyclerView.ViewHolder holder = outer.recyclerView.getChildViewHolder(child);
                // This object must be a VideoListTouchListener, because this cast sits outside the
                // try block.
                VideoListTouchListener listener = (VideoListTouchListener) outer;
                // start dragging the pressed clip
                try {
                    listener.activity.currentIndex = holder.getAdapterPosition();
                    ItemTouchHelper itemTouchHelper = listener.activity.itemTouchHelper;
                    // An explicit startDrag is needed because VideoListTouchCallback turns off
                    // long-press dragging. Any exception here silently cancels the drag.
                    itemTouchHelper.startDrag(holder);
                    DisplayUtilKt.vibrate(listener.activity, 15L);
                } catch (Exception ex) {
                }
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = RecyclerTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                // A tap on empty space is consumed too.
                return true;
            }
            RecyclerTouchListener.this.recyclerView.getChildViewHolder(child);

            return true;
        }
    }
}
