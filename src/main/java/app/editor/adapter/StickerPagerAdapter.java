package app.editor.adapter;

import java.util.List;

/**
 * Pager adapter that serves a fixed list of fragments.
 */
public class StickerPagerAdapter extends b.l.b.h0 {
    public List<b.l.b.m> fragments;
    public List<String> titles;

    public StickerPagerAdapter(b.l.b.c0 fm, List<b.l.b.m> fragments) {
        super(fm);
        // Self-assignment: titles stays null.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int f() {
        return fragments.size();
    }

    @Override
    public b.l.b.m n(int position) {
        return fragments.get(position);
    }
}
