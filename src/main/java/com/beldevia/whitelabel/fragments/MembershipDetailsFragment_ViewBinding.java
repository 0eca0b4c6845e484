/*
 * Binds MembershipDetailsFragment's nine view fields. The constructor looks up each id in the
 * given source view and assigns the result to the matching field, so it has to run after the
 * layout is inflated. unbind sets every field back to null. No click handlers are bound here, so
 * unbinding only clears fields and the stored target.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipDetailsFragment_ViewBinding implements Unbinder {
  private MembershipDetailsFragment target;

  public MembershipDetailsFragment_ViewBinding(MembershipDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // field name in the message shows which binding failed.
    target.membershipName = Utils.findRequiredViewAsType(source, R.id.membership_name_tv, "field 'membershipName'", TextView_.class);
    target.description1 = Utils.findRequiredViewAsType(source, R.id.description_1, "field 'description1'", TextView_.class);
    target.description2 = Utils.findRequiredViewAsType(source, R.id.description_2, "field 'description2'", TextView_.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount'", TextView_.class);
    target.fleetName = Utils.findRequiredViewAsType(source, R.id.fleet_name_tv, "field 'fleetName'", TextView_.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView_.class);
    target.mPaymentLayout = Utils.findRequiredViewAsType(source, R.id.payment_layout, "field 'mPaymentLayout'", LinearLayout.class);
    target.mExpirationDateTV = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'mExpirationDateTV'", TextView_.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.membership_layout, "field 'mRootView'", CardView.class);
  }

  @Override
  public void unbind() {
    MembershipDetailsFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.membershipName = null;
    target.description1 = null;
    target.description2 = null;
    target.amount = null;
    target.fleetName = null;
    target.mDescription = null;
    target.mPaymentLayout = null;
    target.mExpirationDateTV = null;
    target.mRootView = null;
  }
}
