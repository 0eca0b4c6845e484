/*
 * Fills the membership version row holder's six view fields from the inflated row by id, and nulls
 * them again on unbind. The constructor does every lookup up front. unbind can succeed only once
 * because it clears the target reference before touching the fields.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipVersionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MembershipVersionsAdapter.ViewHolder target;

  public MembershipVersionsAdapter$ViewHolder_ViewBinding(MembershipVersionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class stops construction with
    // an exception.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.membership_layout, "field 'mRootView'", CardView.class);
    target.membershipName = Utils.findRequiredViewAsType(source, R.id.membership_name_tv, "field 'membershipName'", TextView_.class);
    target.description1 = Utils.findRequiredViewAsType(source, R.id.description_1, "field 'description1'", TextView_.class);
    target.description2 = Utils.findRequiredViewAsType(source, R.id.description_2, "field 'description2'", TextView_.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount'", TextView_.class);
    target.fleetName = Utils.findRequiredViewAsType(source, R.id.fleet_name_tv, "field 'fleetName'", TextView_.class);
  }

  @Override
  public void unbind() {
    MembershipVersionsAdapter.ViewHolder target = this.target;
    // Calling unbind again after the target has been cleared throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.membershipName = null;
    target.description1 = null;
    target.description2 = null;
    target.amount = null;
    target.fleetName = null;
  }
}
