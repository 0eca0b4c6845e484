/*
 * Looks up the payment methods fragment's list and empty-state text in its inflated layout, stores
 * them in the fragment's fields, and sends taps on the add view to onAddPaymentMethod. unbind
 * reverses all three. A missing id or a view of the wrong type throws in the constructor, and
 * unbind may run only once per binding.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class PaymentMethodsFragment_ViewBinding implements Unbinder {
  private PaymentMethodsFragment target;

  /**
   * Kept only so unbind can detach the click listener that the constructor set.
   */
  private View addPaymentMethodView;

  public PaymentMethodsFragment_ViewBinding(final PaymentMethodsFragment target, View source) {
    this.target = target;

    View view;
    target.mPaymentMethodsRV = Utils.findRequiredViewAsType(source, R.id.rv_payment_methods, "field 'mPaymentMethodsRV'", RecyclerView.class);
    target.mNoPaymentMethodsTV = Utils.findRequiredViewAsType(source, R.id.no_payment_methods, "field 'mNoPaymentMethodsTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.add_payment_method, "method 'onAddPaymentMethod'");
    addPaymentMethodView = view;
    // Taps that come in quick succession are dropped, so one double tap does not run
    // onAddPaymentMethod twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPaymentMethod();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentMethodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentMethodsRV = null;
    target.mNoPaymentMethodsTV = null;

    addPaymentMethodView.setOnClickListener(null);
    addPaymentMethodView = null;
  }
}
