/*
 * Fills WalletFragment's nine view fields from its inflated layout and clears them again in
 * unbind. It attaches no listeners; the fragment sets its own touch listeners in onViewCreated.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

public class WalletFragment_ViewBinding implements Unbinder {
  private WalletFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the expected class,
   * so a mismatched layout fails when binding.
   */
  public WalletFragment_ViewBinding(WalletFragment target, View source) {
    this.target = target;

    target.mAddPromoCodeIcon = Utils.findRequiredViewAsType(source, R.id.add_promo_code_icon, "field 'mAddPromoCodeIcon'", ImageView_.class);
    target.mAddPromoCodeIconTitle = Utils.findRequiredViewAsType(source, R.id.add_promo_code_icon_title, "field 'mAddPromoCodeIconTitle'", TextView_.class);
    target.mBalanceTV = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'mBalanceTV'", TextView_.class);
    target.mMinBalanceTV = Utils.findRequiredViewAsType(source, R.id.min_balance_tv, "field 'mMinBalanceTV'", TextView_.class);
    target.mPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'mPromoCode'", RelativeLayout.class);
    target.addBalanceLayout = Utils.findRequiredViewAsType(source, R.id.add_cash, "field 'addBalanceLayout'", Button.class);
    target.paymentMethods = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'paymentMethods'", RelativeLayout.class);
    target.addMembership = Utils.findRequiredViewAsType(source, R.id.add_membership, "field 'addMembership'", RelativeLayout.class);
    target.mMembershipsRV = Utils.findRequiredViewAsType(source, R.id.rv_memberships, "field 'mMembershipsRV'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WalletFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any use of these fields sees null, and the fragment no longer holds the views.
    target.mAddPromoCodeIcon = null;
    target.mAddPromoCodeIconTitle = null;
    target.mBalanceTV = null;
    target.mMinBalanceTV = null;
    target.mPromoCode = null;
    target.addBalanceLayout = null;
    target.paymentMethods = null;
    target.addMembership = null;
    target.mMembershipsRV = null;
  }
}
