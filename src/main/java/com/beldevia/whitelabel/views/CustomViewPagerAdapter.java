/*
 * Gives the pager the fragment at each position of the list it was built with. The page count is
 * the list's size.
 */
package com.beldevia.whitelabel.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments. Pages get setUserVisibleHint, which AppFragment reads.
 */
public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public CustomViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The field holds the caller's list itself, so later changes to that list change the
        // pages.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
