/*
 * Binds MembershipFragment's annotated view fields and its two click handlers to views in the
 * inflated layout, and undoes both in unbind. The constructor looks up each id in source and
 * assigns the target's package-private fields directly. A missing required id fails with the given
 * field description. The two clicks go through DebouncingOnClickListener to onSelectPlan and
 * onMembershipClick.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipFragment_ViewBinding implements Unbinder {
  private MembershipFragment target;

  /**
   * Kept, together with membershipLayoutView, so unbind can detach the click listeners it
   * installed.
   */
  private View selectButView;

  private View membershipLayoutView;

  public MembershipFragment_ViewBinding(final MembershipFragment target, View source) {
    this.target = target;

    View view;
    target.rvMembership = Utils.findRequiredViewAsType(source, R.id.rv_membership, "field 'rvMembership'", RecyclerView.class);
    // The description names both the field and the handler method, for the error raised if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.select_but, "field 'selectBut' and method 'onSelectPlan'");
    target.selectBut = Utils.castView(view, R.id.select_but, "field 'selectBut'", Button_.class);
    selectButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPlan();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.membershipLayout, "field 'membershipLayout' and method 'onMembershipClick'");
    target.membershipLayout = view;
    membershipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMembershipClick();
      }
    });
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.featureLine2 = Utils.findRequiredViewAsType(source, R.id.feature_line_2, "field 'featureLine2'", TextView_.class);
    target.priceTV = Utils.findRequiredViewAsType(source, R.id.plan_price, "field 'priceTV'", TextView_.class);
    target.planDescription = Utils.findRequiredViewAsType(source, R.id.plan_description, "field 'planDescription'", TextView_.class);
    target.planName = Utils.findRequiredViewAsType(source, R.id.plan_name, "field 'planName'", TextView_.class);
    target.expiresName = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'expiresName'", TextView_.class);
  }

  @Override
  public void unbind() {
    MembershipFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, so the fragment holds no views after unbinding.
    target.rvMembership = null;
    target.selectBut = null;
    target.loadingView = null;
    target.membershipLayout = null;
    target.divider = null;
    target.featureLine2 = null;
    target.priceTV = null;
    target.planDescription = null;
    target.planName = null;
    target.expiresName = null;

    // Removes the debounced listeners so they no longer reach the fragment.
    selectButView.setOnClickListener(null);
    selectButView = null;
    membershipLayoutView.setOnClickListener(null);
    membershipLayoutView = null;
  }
}
