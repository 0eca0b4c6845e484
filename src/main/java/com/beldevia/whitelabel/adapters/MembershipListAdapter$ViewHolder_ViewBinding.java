/*
 * Fills the membership list row holder's view fields from the inflated row by id, and nulls them
 * again on unbind. The constructor does all the lookups, and unbind can succeed only once per
 * instance because it clears its own target reference first.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MembershipListAdapter.ViewHolder target;

  public MembershipListAdapter$ViewHolder_ViewBinding(MembershipListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if an id is missing or its view has another type, construction
    // stops with an exception instead of leaving a null field.
    target.mRootViewCW = Utils.findRequiredViewAsType(source, R.id.membership_layout, "field 'mRootViewCW'", CardView.class);
    target.mMembershipTitleTV = Utils.findRequiredViewAsType(source, R.id.membership_title_tv, "field 'mMembershipTitleTV'", TextView_.class);
    target.mIconIV = Utils.findRequiredViewAsType(source, R.id.membership_icon, "field 'mIconIV'", ImageView_.class);
    target.mExpirationDateTV = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'mExpirationDateTV'", TextView_.class);
    target.mFleetNameTV = Utils.findRequiredViewAsType(source, R.id.fleet_tv, "field 'mFleetNameTV'", TextView_.class);
  }

  @Override
  public void unbind() {
    MembershipListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootViewCW = null;
    target.mMembershipTitleTV = null;
    target.mIconIV = null;
    target.mExpirationDateTV = null;
    target.mFleetNameTV = null;
  }
}
