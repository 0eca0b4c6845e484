/*
 * Wires the action_update button of a PayWithTerminalFragment to its actionUpdate method and
 * removes that wiring in unbind, which may be called only once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class PayWithTerminalFragment_ViewBinding implements Unbinder {
  private PayWithTerminalFragment target;

  private View actionUpdateView;

  public PayWithTerminalFragment_ViewBinding(final PayWithTerminalFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks action_update. No fragment field receives this view;
    // only its click is bound.
    view = Utils.findRequiredView(source, R.id.action_update, "method 'actionUpdate'");
    actionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops its captured reference to the fragment.
    actionUpdateView.setOnClickListener(null);
    actionUpdateView = null;
  }
}
