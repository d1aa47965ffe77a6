/*
 * Feeds the pager the year fragments from a list the caller builds. The page count is the list
 * size, and each position maps directly to that list index.
 */
package app.pager;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's year pages: page i is the i-th fragment of the list (newest year first).
 */
public class YearPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public YearPagerAdapter(FragmentManager fm, List<Fragment> fragments, Activity activity) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is kept by reference, not copied, and a position beyond its size throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
