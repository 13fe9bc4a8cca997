// Stand-in for the AdvancedPagerSlidingTabStrip library (com.lhh.apst): a row of tabs, one per page of a ViewPager.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of the pager it is given: the adapter's icons where it provides them
 * (IconTabProvider), its page titles otherwise. A tap selects the page; the selected tab shows
 * its selected icon or full-strength text.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {
    /** Icons for the tabs: bounds in pixels, and a drawable resource id for each state. */
    public interface IconTabProvider {
        Rect getPageIconBounds(int position);

        Object getPageSelectIcon(int position);

        Object getPageIcon(int position);
    }

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private int textColor = 0xFFFFFFFF;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(color);
            }
        }
    }

    /** Also told of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markSelected(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                Rect bounds = ((IconTabProvider) adapter).getPageIconBounds(i);
                icon.setMinimumWidth(bounds.width());
                icon.setMinimumHeight(bounds.height());
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setTextColor(textColor);
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int selected) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == selected);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider icons = (IconTabProvider) adapter;
                Object res = i == selected ? icons.getPageSelectIcon(i) : icons.getPageIcon(i);
                ((ImageView) tab).setImageResource((Integer) res);
            } else {
                tab.setAlpha(i == selected ? 1.0f : 0.6f);
            }
        }
    }
}
