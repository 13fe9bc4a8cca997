/*
 * A panel inflated from XML: onFinishInflate finds the filter strip and wires the back button,
 * then setItemList fills the strip with square text items. A tap keeps exactly one item selected
 * and passes its name to the callback set by setFilterCallback. Back hides the panel with an
 * animation and, when the host is DemoActivity, shows that activity's bottom bar again.
 */
package com.ralrorex.photomovie.sample.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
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
 * Filter menu of the movie editor: one item per filter name; a tap marks it and hands it to the
 * callback.
 */
public class MovieFilterView extends RelativeLayout {

    public LinearLayout filterStrip;
    public FilterCallback callback;

    public MovieFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The strip is found only here, so setItemList must not be called before inflation
        // finishes, or filterStrip is null.
        filterStrip = (LinearLayout) findViewById(R.id.movie_filter_list);
        findViewById(R.id.ib_filter_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // The instanceof check lets the panel sit in another activity without a cast
                // failure; there, back only hides it.
                if (getContext() instanceof DemoActivity) {
                    ((DemoActivity) getContext()).bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setItemList(List<String> filters) {
        // Old items are dropped, so a repeated call replaces the list instead of appending to it.
        filterStrip.removeAllViews();
        // One dimension gives both width and height, so every item is square.
        int size = getResources().getDimensionPixelSize(R.dimen.movie_menu_item_size);
        for (final String name : filters) {
            final TextView item = new TextView(getContext());
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.movie_menu_item_bg);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < filterStrip.getChildCount(); i++) {
                        // Comparison is by view identity, so two items with the same name are
                        // still marked separately.
                        filterStrip.getChildAt(i).setSelected(filterStrip.getChildAt(i) == item);
                    }
                    // With no callback set, a tap only moves the mark.
                    if (callback != null) {
                        callback.onFilterSelected(name);
                    }
                }
            });
            filterStrip.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /** Slides the panel down while fading it out, and sets it to GONE when that ends. */
    public void hide() {
        // Translating by the panel's own height moves it fully below its place; alpha stays 0 and
        // the offset remains afterwards, so code that shows it again has to reset both.
        animate().setDuration(400L).alpha(0.0f).translationY(getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE at the end stops the panel from taking layout space and touches.
                setVisibility(View.GONE);
            }
        }).start();
    }

    public interface FilterCallback {
        void onFilterSelected(String name);
    }
}
