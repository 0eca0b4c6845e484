/*
 * Attaches a payment row's holder to its icon and label views by id, and clears them on unbind; a
 * second unbind throws because the stored target is already null.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class CardsAdapter$PaymentViewHolder_ViewBinding implements Unbinder {
  private CardsAdapter.PaymentViewHolder target;

  public CardsAdapter$PaymentViewHolder_ViewBinding(CardsAdapter.PaymentViewHolder target,
                                                    View source) {
    this.target = target;

    // Both views are required, so a row layout without either id makes construction throw.
    target.paymentIcon = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'paymentIcon'", ImageView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentText'", TextView_.class);
  }

  @Override
  public void unbind() {
    CardsAdapter.PaymentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentIcon = null;
    target.paymentText = null;
  }
}
