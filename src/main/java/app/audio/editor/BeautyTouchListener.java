/*
 * Touch handler for one beauty-effect item. It forwards each event with the item's position to the
 * owner's listener when one is set. On release or cancel it shows the small preview image and
 * hides the large one. It returns true, so it consumes the whole gesture.
 */
package app.audio.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class BeautyTouchListener implements View.OnTouchListener {

    public final int position;
    public final View container;
    public final FxFragment owner;

    public BeautyTouchListener(int position, View container, FxFragment owner) {
        this.position = position;
        this.container = container;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        FxFragment.FxListener listener = owner.listener;
        if (listener != null) {
            int position = this.position;
            listener.onFxTouch(v, position, event);
        }
        // Only ACTION_UP and ACTION_CANCEL restore the images; down and move events leave the view
        // as it is.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            ((ImageView) container.findViewById(R.id.iv_beauty_image)).setVisibility(View.VISIBLE);
            ((ImageView) container.findViewById(R.id.iv_beauty_image_big)).setVisibility(View.GONE);
        }
        return true;
    }
}
