/*
 * Binds PaymentsFragment's RecyclerView field and add_card click to its views, and clears both on
 * unbind.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class PaymentsFragment_ViewBinding implements Unbinder {
  private PaymentsFragment target;

  private View addCardView;

  @UiThread
  public PaymentsFragment_ViewBinding(final PaymentsFragment target, View source) {
    this.target = target;

    target.rvPayments = Utils.findRequiredViewAsType(source, R.id.rv_payments, "field 'rvPayments'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_card, "method 'onClickAddCard'");
    addCardView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onClickAddCard is not fired twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentsFragment target = this.target;
    // A second unbind call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPayments = null;

    addCardView.setOnClickListener(null);
    addCardView = null;
  }
}
