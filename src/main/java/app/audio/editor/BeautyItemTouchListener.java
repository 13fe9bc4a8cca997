/*
 * Touch handler for one item of ArtFxFragment's beauty grid. It forwards every event, with the
 * item position, to the fragment's OnTouchListener when one is set. When the finger lifts or the
 * gesture is cancelled, it shows the small image again and hides the big one.
 */
package app.audio.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class BeautyItemTouchListener implements View.OnTouchListener
{
    public final int position;
    public final View itemView;
    public final ArtFxFragment adapter;

    public BeautyItemTouchListener(int position, View itemView, ArtFxFragment adapter)
    {
        this.position = position;
        this.itemView = itemView;
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ArtFxFragment.OnTouchListener t = adapter.listener;
        if (t != null) {
            t.onTouchEvent(v, position, event);
        }
        int action = event.getAction();
        // on release, show the small image again and hide the big one
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            View small = itemView.findViewById(R.id.iv_beauty_image);
            ((ImageView) small).setVisibility(View.VISIBLE);
            View big = itemView.findViewById(R.id.iv_beauty_image_big);
            ((ImageView) big).setVisibility(View.GONE);
        }
        // Returning true consumes the event, so this view keeps getting the rest of the gesture,
        // including the UP or CANCEL that restores the images.
        return true;
    }
}
