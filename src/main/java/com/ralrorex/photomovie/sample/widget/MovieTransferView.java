/*
 * A transition panel built like the filter menu, but setItemList starts with the item named by the
 * shared preference "transfer_item_name" marked. This view only reads that key. A tap moves the
 * mark and passes the name to the callback set by setTransferCallback. Back hides the panel with
 * an animation and, in DemoActivity, shows the bottom bar again.
 */
package com.ralrorex.photomovie.sample.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.photomovie.sample.DemoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.List;

/**
 * Transition menu of the movie editor: one item per transition name; a tap marks it and hands it to
 * the callback.
 */
public class MovieTransferView extends RelativeLayout {

    public LinearLayout transferStrip;
    public TransferCallback callback;

    public MovieTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Found only once inflation ends, so setItemList must come after it.
        transferStrip = (LinearLayout) findViewById(R.id.movie_transfer_list);
        findViewById(R.id.ib_transfer_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Outside DemoActivity, back only hides the panel.
                if (getContext() instanceof DemoActivity) {
                    ((DemoActivity) getContext()).bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setItemList(List<String> transfers) {
        // Old items are dropped, so a repeated call rebuilds the strip from scratch.
        transferStrip.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.movie_menu_item_size);
        // the saved transition starts marked
        String current = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("transfer_item_name", "LeftRight");
        for (final String name : transfers) {
            final TextView item = new TextView(getContext());
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.movie_menu_item_bg);
            // Only an exact, case-sensitive match starts marked; if no name matches, nothing is
            // marked. For example, with nothing saved and "LeftRight" in the list, that item
            // starts marked.
            item.setSelected(name.equals(current));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < transferStrip.getChildCount(); i++) {
                        // Comparison is by view identity, so only the tapped item stays marked,
                        // even when names repeat.
                        transferStrip.getChildAt(i).setSelected(transferStrip.getChildAt(i) == item);
                    }
                    // With no callback set, a tap only moves the mark.
                    if (callback != null) {
                        callback.onTransferSelected(name);
                    }
                }
            });
            transferStrip.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setTransferCallback(TransferCallback callback) {
        this.callback = callback;
    }

    /** Slides the panel down while fading it out, and sets it to GONE when that ends. */
    public void hide() {
        // Slides down by the panel's own height while fading; the final alpha of 0 and the offset
        // stay in place after GONE.
        animate().setDuration(400L).alpha(0.0f).translationY(getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }
        }).start();
    }

    public interface TransferCallback {
        void onTransferSelected(String name);
    }
}
