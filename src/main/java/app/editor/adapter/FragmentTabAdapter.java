package app.editor.adapter;

import java.util.List;

/**
 * Pager adapter that serves a fixed list of fragments by index.
 */
public class FragmentTabAdapter extends b.l.b.h0 {
    public List<b.l.b.m> fragments;
    public List<String> titles;

    public FragmentTabAdapter(b.l.b.c0 fragmentManager, List<b.l.b.m> list) {
        super(fragmentManager);
        // This assigns the field to itself, so titles stays null.
        this.titles = this.titles;
        this.fragments = list;
    }

    @Override
    public int f() {
        return this.fragments.size();
    }

    @Override
    public b.l.b.m n(int position) {
        return this.fragments.get(position);
    }
}
