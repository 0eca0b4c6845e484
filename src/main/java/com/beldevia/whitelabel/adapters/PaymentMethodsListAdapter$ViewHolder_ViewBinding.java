/*
 * Looks up each widget of a payment-method row by its layout id and stores it in the matching
 * field of PaymentMethodsListAdapter.ViewHolder, then sets those same fields back to null when
 * unbind is called. Each lookup is required. If the row layout lacks one of the ids, or holds a
 * view of another class there, construction fails with a message naming the field.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class PaymentMethodsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodsListAdapter.ViewHolder target;

  public PaymentMethodsListAdapter$ViewHolder_ViewBinding(PaymentMethodsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mRootViewCW = Utils.findRequiredViewAsType(source, R.id.payment_method_layout, "field 'mRootViewCW'", CardView.class);
    target.mCardInfoTV = Utils.findRequiredViewAsType(source, R.id.card_info_tv, "field 'mCardInfoTV'", TextView_.class);
    target.mIconIV = Utils.findRequiredViewAsType(source, R.id.card_type_icon, "field 'mIconIV'", ImageView.class);
    target.mDefaultIcon = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'mDefaultIcon'", ImageView.class);
    target.itemMenu = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'itemMenu'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PaymentMethodsListAdapter.ViewHolder target = this.target;
    // The target reference is the only record of whether binding is still active. It is cleared
    // before the fields are nulled, so a second unbind throws instead of quietly repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootViewCW = null;
    target.mCardInfoTV = null;
    target.mIconIV = null;
    target.mDefaultIcon = null;
    target.itemMenu = null;
  }
}
