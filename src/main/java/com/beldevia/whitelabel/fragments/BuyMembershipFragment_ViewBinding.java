/*
 * Puts the buy form's views into the fragment's fields by id and connects the pay button to onPay.
 * unbind clears the fields and the listener, and throws if it is called a second time.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.RadioButton_;
import com.beldevia.whitelabel.views.TextView_;

public class BuyMembershipFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private BuyMembershipFragment target;

  /**
   * Only the pay button has a listener, so it is the only view kept here for unbind.
   */
  private View payBtnView;

  public BuyMembershipFragment_ViewBinding(final BuyMembershipFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id, so a missing view fails at binding
    // time rather than at first use.
    target.membershipName = Utils.findRequiredViewAsType(source, R.id.membership_name_tv, "field 'membershipName'", TextView_.class);
    target.description1 = Utils.findRequiredViewAsType(source, R.id.description_1, "field 'description1'", TextView_.class);
    target.description2 = Utils.findRequiredViewAsType(source, R.id.description_2, "field 'description2'", TextView_.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount'", TextView_.class);
    target.fleetName = Utils.findRequiredViewAsType(source, R.id.fleet_name_tv, "field 'fleetName'", TextView_.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView_.class);
    target.mPaymentGroup = Utils.findRequiredViewAsType(source, R.id.payment_group, "field 'mPaymentGroup'", RadioGroup.class);
    target.mSavedCardRB = Utils.findRequiredViewAsType(source, R.id.saved_card_rb, "field 'mSavedCardRB'", RadioButton_.class);
    target.mCcvCardRB = Utils.findRequiredViewAsType(source, R.id.ccv_card_rb, "field 'mCcvCardRB'", RadioButton_.class);
    target.mAutoRenewSwitch = Utils.findRequiredViewAsType(source, R.id.auto_renew_switch, "field 'mAutoRenewSwitch'", SwitchCompat.class);
    // A single lookup serves both the field and the click handler; castView then checks that the
    // view is a Button_.
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'mPayBtn' and method 'onPay'");
    target.mPayBtn = Utils.castView(view, R.id.pay_btn, "field 'mPayBtn'", Button_.class);
    payBtnView = view;
    // The debouncing listener drops a quick second tap, so onPay does not start two purchases from
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
  }

  @Override
  public void unbind() {
    BuyMembershipFragment target = this.target;
    // The local copy lets the fields be cleared after target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.membershipName = null;
    target.description1 = null;
    target.description2 = null;
    target.amount = null;
    target.fleetName = null;
    target.mDescription = null;
    target.mPaymentGroup = null;
    target.mSavedCardRB = null;
    target.mCcvCardRB = null;
    target.mAutoRenewSwitch = null;
    target.mPayBtn = null;

    // Removing the listener drops its reference to the fragment along with the view reference.
    payBtnView.setOnClickListener(null);
    payBtnView = null;
  }
}
