/*
 * Binds the confirmation-code screen's views to the fields of a ConfirmCodeFragment using
 * ButterKnife's Utils lookups. It also wires the verify button and the resend text to
 * onConfirmationVerify and onConfirmationResend through debouncing click listeners. The
 * constructor does all the binding from the source view, and unbind undoes it once by clearing the
 * fragment's view fields and detaching both listeners.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.OtpView;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class ConfirmCodeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the binding as
   * cleared.
   */
  private ConfirmCodeFragment target;

  /**
   * Kept only so unbind can detach the verify button's click listener; view7f0905d4 does the same
   * for the resend text.
   */
  private View view7f0900dc;

  private View view7f0905d4;

  public ConfirmCodeFragment_ViewBinding(final ConfirmCodeFragment target, View source) {
    this.target = target;

    View view;
    target.tvConfirmationCodePhone = Utils.findRequiredViewAsType(source, R.id.tvConfirmationCodePhone, "field 'tvConfirmationCodePhone'", TextView.class);
    // findRequiredView throws if the id is missing, naming both the field and the method in its
    // message; castView then checks that the view is a VButton.
    view = Utils.findRequiredView(source, R.id.btnConfirmationVerify, "field 'btnConfirmationVerify' and method 'onConfirmationVerify'");
    target.btnConfirmationVerify = Utils.castView(view, R.id.btnConfirmationVerify, "field 'btnConfirmationVerify'", VButton.class);
    view7f0900dc = view;
    // The listener captures the final target, so the fragment stays reachable from the button
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmationVerify();
      }
    });
    target.etConfirmationCode = Utils.findRequiredViewAsType(source, R.id.etConfirmationCode, "field 'etConfirmationCode'", OtpView.class);
    view = Utils.findRequiredView(source, R.id.tvConfirmationResend, "field 'tvConfirmationResend' and method 'onConfirmationResend'");
    target.tvConfirmationResend = Utils.castView(view, R.id.tvConfirmationResend, "field 'tvConfirmationResend'", TextView_.class);
    view7f0905d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmationResend();
      }
    });
    target.smsInstructionsLayout = Utils.findRequiredViewAsType(source, R.id.sms_instruction_layout, "field 'smsInstructionsLayout'", LinearLayout.class);
    target.callInstructionsLayout = Utils.findRequiredViewAsType(source, R.id.call_instruction_layout, "field 'callInstructionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConfirmCodeFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirmationCodePhone = null;
    target.btnConfirmationVerify = null;
    target.etConfirmationCode = null;
    target.tvConfirmationResend = null;
    target.smsInstructionsLayout = null;
    target.callInstructionsLayout = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment.
    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
    view7f0905d4.setOnClickListener(null);
    view7f0905d4 = null;
  }
}
