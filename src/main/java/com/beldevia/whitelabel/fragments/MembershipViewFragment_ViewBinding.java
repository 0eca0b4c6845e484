/*
 * Connects a MembershipViewFragment to the views in its inflated layout. The constructor looks up
 * each view by id, stores it in the matching fragment field, and wires the continue button to
 * onSelectMembership. unbind reverses all of that and may run only once per binding; a second call
 * throws.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipViewFragment_ViewBinding implements Unbinder {
  private MembershipViewFragment target;

  /**
   * Kept so unbind can still detach the click listener after the fragment's continueBut field has
   * been cleared.
   */
  private View continueButView;

  public MembershipViewFragment_ViewBinding(final MembershipViewFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from source, and the typed variants also
    // throw when the view has a different class. A layout change therefore fails here rather than
    // later as a null field; the quoted text only names the member in that error.
    target.membershipLayout = Utils.findRequiredView(source, R.id.membership_layout, "field 'membershipLayout'");
    target.specialMembershipLayout = Utils.findRequiredView(source, R.id.special_membership_layout, "field 'specialMembershipLayout'");
    target.planName = Utils.findRequiredViewAsType(source, R.id.plan_name, "field 'planName'", TextView_.class);
    target.specialPlanName = Utils.findRequiredViewAsType(source, R.id.special_plan_name, "field 'specialPlanName'", TextView_.class);
    target.planDescription = Utils.findRequiredViewAsType(source, R.id.plan_description, "field 'planDescription'", TextView_.class);
    target.specialPlanDescription = Utils.findRequiredViewAsType(source, R.id.special_plan_description, "field 'specialPlanDescription'", TextView_.class);
    target.planPrice = Utils.findRequiredViewAsType(source, R.id.plan_price, "field 'planPrice'", TextView_.class);
    target.featureLine2 = Utils.findRequiredViewAsType(source, R.id.feature_line_2, "field 'featureLine2'", TextView_.class);
    target.specialPlanPrice = Utils.findRequiredViewAsType(source, R.id.special_plan_price, "field 'specialPlanPrice'", TextView_.class);
    target.specialPlanPriceIcon = Utils.findRequiredViewAsType(source, R.id.special_plan_price_icon, "field 'specialPlanPriceIcon'", ImageView.class);
    target.longDescription = Utils.findRequiredViewAsType(source, R.id.long_description, "field 'longDescription'", TextView_.class);
    target.expiresName = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'expiresName'", TextView_.class);
    target.specialFeatureLine = Utils.findRequiredViewAsType(source, R.id.special_feature_line_2, "field 'specialFeatureLine'", TextView_.class);
    target.keyDesc = Utils.findRequiredViewAsType(source, R.id.keyDesc, "field 'keyDesc'", TextView_.class);
    // Looked up as a plain View first because it feeds both a field and a click handler, then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.continue_but, "field 'continueBut' and method 'onSelectMembership'");
    target.continueBut = Utils.castView(view, R.id.continue_but, "field 'continueBut'", Button_.class);
    continueButView = view;
    // The debouncing listener ignores rapid repeated taps, so a double tap does not call
    // onSelectMembership twice. It captures the constructor's target parameter, not the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectMembership();
      }
    });
    target.autoRenew = Utils.findRequiredViewAsType(source, R.id.auto_renew, "field 'autoRenew'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is cleared before the fragment's views.
    MembershipViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing first makes any later unbind call fail the check above.
    this.target = null;

    target.membershipLayout = null;
    target.specialMembershipLayout = null;
    target.planName = null;
    target.specialPlanName = null;
    target.planDescription = null;
    target.specialPlanDescription = null;
    target.planPrice = null;
    target.featureLine2 = null;
    target.specialPlanPrice = null;
    target.specialPlanPriceIcon = null;
    target.longDescription = null;
    target.expiresName = null;
    target.specialFeatureLine = null;
    target.keyDesc = null;
    target.continueBut = null;
    target.autoRenew = null;

    // Still needed after this.target is null, because the listener holds the fragment through its
    // captured parameter.
    continueButView.setOnClickListener(null);
    continueButView = null;
  }
}
