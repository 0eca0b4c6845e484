package com.beldevia.whitelabel.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 pages with a title and an icon each, for a TabLayoutMediator to build the tabs from.
 * Pages keep the order they are added in.
 */
public class FragmentAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> drawableIds = new ArrayList<>();

    public FragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void addFragment(Fragment fragment, String title, int drawableId) {
        fragments.add(fragment);
        titles.add(title);
        drawableIds.add(drawableId);
    }

    public String getPageTitle(int position) {
        return titles.get(position);
    }

    public int getDrawableId(int position) {
        return drawableIds.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
