/*
 * Puts the fragment's views into its annotated fields by id and connects the three clickable views
 * to their handler methods. unbind reverses both steps and can run only once per binding.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class AddToBalanceFragment_ViewBinding implements Unbinder {
  private AddToBalanceFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View reloadSwitchView;

  private View otherPaymentsView;

  private View payWithCashView;

  public AddToBalanceFragment_ViewBinding(final AddToBalanceFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception if the layout lacks the id, instead of leaving the
    // field null.
    target.mBalanceTV = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'mBalanceTV'", TextView_.class);
    // One lookup serves both the mReloadSwitch field and its click handler.
    view = Utils.findRequiredView(source, R.id.reload_switch, "field 'mReloadSwitch' and method 'onReloadClick'");
    target.mReloadSwitch = Utils.castView(view, R.id.reload_switch, "field 'mReloadSwitch'", SwitchCompat.class);
    reloadSwitchView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not send changeReload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
    target.mBalancesRV = Utils.findRequiredViewAsType(source, R.id.balances_recycler_view, "field 'mBalancesRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.other_payments, "field 'mOtherPayments' and method 'openOtherPayments'");
    target.mOtherPayments = view;
    otherPaymentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOtherPayments();
      }
    });
    // pay_with_cash has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.pay_with_cash, "method 'openPayWithCash'");
    payWithCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPayWithCash();
      }
    });
  }

  @Override
  public void unbind() {
    AddToBalanceFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceTV = null;
    target.mReloadSwitch = null;
    target.mBalancesRV = null;
    target.mOtherPayments = null;

    // Clearing the listeners drops the reference each one holds to the fragment.
    reloadSwitchView.setOnClickListener(null);
    reloadSwitchView = null;
    otherPaymentsView.setOnClickListener(null);
    otherPaymentsView = null;
    payWithCashView.setOnClickListener(null);
    payWithCashView = null;
  }
}
