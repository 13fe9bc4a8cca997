/*
 * Supplies a fixed list of fragments to a ViewPager, taking each tab's title from a parallel list
 * at the same index.
 */
package app.gallery.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import java.util.List;

public class FolderPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;
    public List<Fragment> fragments;
    public List<String> tabTitles;

    public FolderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabTitles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles must be at least as long as fragments, because getCount uses fragments alone.
        // For example, 2 fragments with 1 title fails at position 1.
        return tabTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
