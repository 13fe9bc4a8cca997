package app.ui.list;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.i.j.e_2;
import b.s.c.k_2;

import app.editor.callbacks.VideoListTouchListener;

/**
 * Feeds every touch on the list to a gesture detector without consuming it, so scrolling still
 * works.
 */
public class RecyclerTouchListener implements RecyclerView.q {

    public RecyclerView recyclerView;
    public e_2 gestureDetector;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new e_2(recyclerView.getContext(), new GestureHandler());
    }

    @Override
    public boolean a(RecyclerView view, MotionEvent event) {
        ((e_2.b_2) this.gestureDetector.a).a.onTouchEvent(event);
        // Returning false never intercepts, leaving the event to the list's children.
        return false;
    }

    @Override
    public void c(RecyclerView view, MotionEvent event) {
        ((e_2.b_2) this.gestureDetector.a).a.onTouchEvent(event);
    }

    @Override
    public void e(boolean disallowIntercept) {
    }

    // gesture controller
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View child = RecyclerTouchListener.this.recyclerView.C(e.getX(), e.getY());
            if (child != null) {
                RecyclerTouchListener outer = RecyclerTouchListener.this;
                RecyclerView.b0 holder = outer.recyclerView.L(child);
                // Assumes this listener is a VideoListTouchListener; otherwise the cast fails and
                // the exception is swallowed with no drag.
                VideoListTouchListener listener = (VideoListTouchListener) outer;
                // start dragging the pressed clip
                try {
                    listener.activity.currentIndex = holder.e();
                    k_2 itemTouchHelper = listener.activity.itemTouchHelper;
                    itemTouchHelper.t(holder);
                    c.l.b.d.a_2.Q0(listener.activity, 15L);
                } catch (Exception ex) {
                }
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = RecyclerTouchListener.this.recyclerView.C(e.getX(), e.getY());
            if (child == null) {
                return true;
            }
            RecyclerTouchListener.this.recyclerView.L(child);

            return true;
        }
    }
}
