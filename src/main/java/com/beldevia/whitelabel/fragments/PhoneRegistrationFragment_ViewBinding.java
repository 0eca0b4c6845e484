/*
 * Connects a PhoneRegistrationFragment to its inflated layout. The constructor looks up six views
 * by id, stores them in the fragment's fields, and hooks the two verify buttons to the fragment's
 * call and SMS handlers. unbind reverses this by nulling the fields and detaching both listeners,
 * and it may run only once per binding.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class PhoneRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private PhoneRegistrationFragment target;

  /**
   * Kept so unbind can detach the listener from the call button; view2131296651 does the same for
   * the SMS button.
   */
  private View view2131296650;

  private View view2131296651;

  public PhoneRegistrationFragment_ViewBinding(final PhoneRegistrationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mCountrySpinnerSP = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'mCountrySpinnerSP'", Spinner.class);
    target.mPhoneNumberET = Utils.findRequiredViewAsType(source, R.id.etLoginPhone, "field 'mPhoneNumberET'", EditText_.class);
    view = Utils.findRequiredView(source, R.id.btnVerifyCall, "field 'mLoginVerifyCallBT' and method 'onLoginVerifyCall'");
    target.mLoginVerifyCallBT = Utils.castView(view, R.id.btnVerifyCall, "field 'mLoginVerifyCallBT'", VButton.class);
    view2131296650 = view;
    // The debounced listener collapses rapid repeat taps into a single onLoginVerifyCall.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginVerifyCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerifySMS, "field 'mLoginVerifySMSBT' and method 'onLoginVerifySMS'");
    target.mLoginVerifySMSBT = Utils.castView(view, R.id.btnVerifySMS, "field 'mLoginVerifySMSBT'", VButton.class);
    view2131296651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginVerifySMS();
      }
    });
    target.acceptTermsText = Utils.findRequiredViewAsType(source, R.id.accept_terms_text, "field 'acceptTermsText'", TextView_.class);
    target.acceptTermsCHB = Utils.findRequiredViewAsType(source, R.id.sign_terms_chb, "field 'acceptTermsCHB'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is nulled;
    // a second unbind throws instead of running twice.
    PhoneRegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountrySpinnerSP = null;
    target.mPhoneNumberET = null;
    target.mLoginVerifyCallBT = null;
    target.mLoginVerifySMSBT = null;
    target.acceptTermsText = null;
    target.acceptTermsCHB = null;

    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296651.setOnClickListener(null);
    view2131296651 = null;
  }
}
