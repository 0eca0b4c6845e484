/*
 * Supplies a tabbed pager with fragments created by reflection from registered pages, along with
 * tab titles and inflated custom tab views. Pages are appended through addFragment before the
 * pager uses the adapter, and getCount, getPageTitle and getItem all read the same list by
 * position. Each fragment the pager creates or reuses gets the home activity and is recorded in
 * the activity's fragment map under its position.
 */
package com.beldevia.whitelabel.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.views.VButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pager adapter whose tabs come from pages in insertion order, so pager position i is list
 * index i.
 */
public class VehiclePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Page> pages = new ArrayList<>();
    private final HomeActivity activity;

    private static class Page {
        private int nameResId;
        private String name;
        private final Class fragmentType;
        private final Bundle args;

        public Page(int nameResId, Class fragmentType, Bundle args) {
            this.nameResId = nameResId;
            this.fragmentType = fragmentType;
            this.args = args;
        }
        public Page(String name, Class fragmentType, Bundle args) {
            this.name = name;
            this.fragmentType = fragmentType;
            this.args = args;
        }
    }

    public VehiclePagerAdapter(FragmentManager fm, HomeActivity activity) {
        // Only the visible page's fragment is moved to the resumed state. Off-screen pages stay
        // started, so their onResume runs only when they are selected.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    public <T extends AppFragment> void addFragment(int nameResId, Class<T> type, Bundle args) {
        pages.add(new Page(nameResId, type, args));
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        Page page = pages.get(position);
        // A literal name takes priority over the resource id. Pages added through addFragment
        // carry only an id, so their titles resolve through getString.
        if (page.name != null)
            return page.name;
        return activity.getString(page.nameResId);
    }

    @Override
    public AppFragment getItem(int position) {
        Page page = pages.get(position);
        try {
            // newInstance needs an accessible no-argument constructor. Any exception while
            // creating or setting up the fragment is caught, and null is returned to the pager.
            AppFragment fragment = (AppFragment) page.fragmentType.newInstance();
            if (page.args != null)
                fragment.setArguments(page.args);
            fragment.setHomeActivity(activity);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either returns a fragment the FragmentManager already holds or calls
        // getItem for a new one. Recording here therefore covers restored fragments as well as
        // fresh ones.
        Object item = super.instantiateItem(container, position);
        if (item instanceof AppFragment) {
            // Weak references keep the map from holding detached fragments alive. A later entry
            // for the same position replaces the earlier one.
            activity.getFragments().put(position, new WeakReference<>((AppFragment) item));
        }
        return item;
    }

    public View getSelectedTabView(int i) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        VButton btn = customView.findViewById(R.id.btn);
        btn.setText(pages.get(i).nameResId);
        return customView;
    }

    public View getTabView(int i) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        VButton btn = customView.findViewById(R.id.btn);
        btn.setText(pages.get(i).nameResId);
        // Gives the unselected look: dark title text and border on a white background.
        // getSelectedTabView keeps the layout's own styling instead.
        btn.setTextColor(ContextCompat.getColor(activity , R.color.dark_title_text_color));
        btn.setBackground(ContextCompat.getColor(activity, R.color.white));
        btn.setBorderColor(ContextCompat.getColor(activity ,R.color.dark_title_text_color));
        return customView;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
