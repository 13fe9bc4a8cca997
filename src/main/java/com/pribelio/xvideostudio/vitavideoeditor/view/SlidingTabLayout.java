/*
 * Builds a row of fixed-width icon tabs inside a horizontal scroller, one per page of the attached
 * ViewPager. setViewPager registers the strip as the pager's page listener and rebuilds the tabs.
 * A tab tap calls setCurrentItem, which fires onPageSelected, which records mCurrentTab and
 * restyles every tab. Icons are set by index afterwards with setTabIcon or setTabAsset; they must
 * be reapplied after each notifyDataSetChanged, because that discards all tabs.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The tab strip over a panel's pages: one icon tab a page of the ViewPager, a tap selects the
 * page, the page shown marks its tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public final LinearLayout tabsContainer;
    public ViewPager viewPager;
    /**
     * Index of the tab drawn as selected; onPageSelected keeps it in step with the pager.
     */
    public int mCurrentTab;
    /** The width of the mark under the current tab, in px. */
    public float mIndicatorWidth;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // 48 dp in pixels, for example 144 px at density 3; it is also the width of every tab.
        mIndicatorWidth = getResources().getDisplayMetrics().density * 48;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding keeps the strip from being registered twice when the same pager
        // is set again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** One tab a page of the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // With no pager or no adapter the count is 0, leaving the strip empty.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = (int) mIndicatorWidth;
        for (int i = 0; i < count; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Final copy of the loop index for the click listener, so each tab selects its own
            // page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Read back from the pager so that, after a rebuild, the mark sits on the page already
        // shown.
        mCurrentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
        updateTabSelection();
    }

    public void setTabIcon(int index, int resId) {
        // Indices past the last tab are ignored.
        if (index < tabsContainer.getChildCount()) {
            ((ImageView) tabsContainer.getChildAt(index)).setImageResource(resId);
        }
    }

    /** The tab's icon from a picture in the assets. */
    public void setTabAsset(int index, String assetPath) {
        if (index >= tabsContainer.getChildCount()) {
            return;
        }
        // try-with-resources closes the asset stream; a missing asset throws IOException, which
        // leaves the icon unchanged.
        try (InputStream stream = getContext().getAssets().open(assetPath)) {
            ((ImageView) tabsContainer.getChildAt(index)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
        }
    }

    public final void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == mCurrentTab);
            // The selected tab is drawn at full opacity and the others at half.
            tabsContainer.getChildAt(i).setAlpha(i == mCurrentTab ? 1f : 0.5f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
