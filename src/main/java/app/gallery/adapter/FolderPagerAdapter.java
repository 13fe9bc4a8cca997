package app.gallery.adapter;

import b.l.b.c0;
import b.l.b.h0;
import b.l.b.m;

import java.util.List;

/**
 * Pages one fragment per tab. The page count comes from fragments, and the titles come from
 * tabTitles.
 */
public class FolderPagerAdapter extends h0 {

    public List<String> titles;
    public List<m> fragments;
    public List<String> tabTitles;

    public FolderPagerAdapter(c0 fm, List<m> fragments, List<String> tabTitles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.tabTitles = tabTitles;
    }

    @Override
    public int f() {
        return fragments.size();
    }

    @Override
    public CharSequence g(int position) {
        // tabTitles needs an entry for every fragment index.
        return tabTitles.get(position);
    }

    @Override
    public m n(int position) {
        return fragments.get(position);
    }
}
