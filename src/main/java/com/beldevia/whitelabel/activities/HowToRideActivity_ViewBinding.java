/*
 * Connects HowToRideActivity's view fields to views found by id under a root view, and wires four
 * clickable views to its handler methods. The one-argument constructor uses the window's decor
 * view as that root. unbind clears the fields and the click listeners, and it may run only once.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class HowToRideActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; its nulling marks the bindings as cleared.
   */
  private HowToRideActivity target;

  /**
   * Keeps the previous button so unbind can detach its click listener; the three fields below do
   * the same for their views.
   */
  private View view7f09042f;

  private View view7f0903e2;

  private View view7f0900bd;

  private View view7f0904e2;

  public HowToRideActivity_ViewBinding(HowToRideActivity target) {
    // The window's decor view serves as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public HowToRideActivity_ViewBinding(final HowToRideActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field when the id is missing or the view has a different
    // type.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerCountDots, "field 'mIndicator'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // Found once and then cast, so the same view serves as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.previous_btn, "field 'mPreviousBtn' and method 'goPrevious'");
    target.mPreviousBtn = Utils.castView(view, R.id.previous_btn, "field 'mPreviousBtn'", TextView_.class);
    view7f09042f = view;
    // The debouncing listener drops clicks that arrive before it re-enables, so a quick double tap
    // calls goPrevious only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'goNext'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", TextView_.class);
    view7f0903e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.bike_type_card, "field 'mBikeTypeCard' and method 'chooseBike'");
    target.mBikeTypeCard = Utils.castView(view, R.id.bike_type_card, "field 'mBikeTypeCard'", CardView.class);
    view7f0900bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBike();
      }
    });
    target.mPagerLayout = Utils.findRequiredViewAsType(source, R.id.pager_layout, "field 'mPagerLayout'", LinearLayout.class);
    target.mChooseTypeLayout = Utils.findRequiredViewAsType(source, R.id.choose_type_layout, "field 'mChooseTypeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.scooter_type_card, "field 'mScooterTypeCard' and method 'chooseScooterType'");
    target.mScooterTypeCard = Utils.castView(view, R.id.scooter_type_card, "field 'mScooterTypeCard'", CardView.class);
    view7f0904e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseScooterType();
      }
    });
  }

  @Override
  public void unbind() {
    HowToRideActivity target = this.target;
    // A second call fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.viewPager = null;
    target.mPreviousBtn = null;
    target.mNextBtn = null;
    target.mBikeTypeCard = null;
    target.mPagerLayout = null;
    target.mChooseTypeLayout = null;
    target.mScooterTypeCard = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    view7f09042f.setOnClickListener(null);
    view7f09042f = null;
    view7f0903e2.setOnClickListener(null);
    view7f0903e2 = null;
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
    view7f0904e2.setOnClickListener(null);
    view7f0904e2 = null;
  }
}
