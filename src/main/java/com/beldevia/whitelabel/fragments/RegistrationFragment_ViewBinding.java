/*
 * Binds the register and Google sign-in buttons in a RegistrationFragment's layout to its
 * onRegister and onloginGoogle handlers through debounced click listeners, and detaches them again
 * in unbind.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class RegistrationFragment_ViewBinding implements Unbinder {
  /**
   * No view fields are bound; the target is kept only to call its handlers and to detect a second
   * unbind.
   */
  private RegistrationFragment target;

  private View view2131296748;

  private View view2131296503;

  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onRegister'");
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google, "method 'onloginGoogle'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onloginGoogle();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws; since the fragment has no bound fields, only the two listeners are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
  }
}
