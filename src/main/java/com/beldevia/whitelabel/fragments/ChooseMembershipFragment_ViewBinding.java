/*
 * Puts the view pager and the tab layout into the fragment's fields by id, and clears them again
 * on unbind.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.google.android.material.tabs.TabLayout;

public class ChooseMembershipFragment_ViewBinding implements Unbinder {
  private ChooseMembershipFragment target;

  public ChooseMembershipFragment_ViewBinding(ChooseMembershipFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ChooseMembershipFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
