/*
 * Fills and clears the view fields of AddCardFragment that carry @BindView annotations. The
 * constructor looks up each field's view by id in the inflated layout and stores it on the
 * fragment. unbind nulls those same fields and drops the fragment reference, so it can succeed
 * only once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.CardDateEditText;
import com.beldevia.whitelabel.views.CreditCardInput;
import com.beldevia.whitelabel.views.EditText_;

public class AddCardFragment_ViewBinding implements Unbinder {
  private AddCardFragment target;

  public AddCardFragment_ViewBinding(AddCardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.ilCardNumber = Utils.findRequiredViewAsType(source, R.id.input_layout_card_number, "field 'ilCardNumber'", TextInputLayout.class);
    target.etCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'etCardNumber'", CreditCardInput.class);
    target.cardName = Utils.findRequiredViewAsType(source, R.id.et_card_name, "field 'cardName'", EditText_.class);
    target.ilCardExpirationDate = Utils.findRequiredViewAsType(source, R.id.input_layout_card_expiration_date, "field 'ilCardExpirationDate'", TextInputLayout.class);
    target.cardExpirationDate = Utils.findRequiredViewAsType(source, R.id.et_card_expiration_date, "field 'cardExpirationDate'", CardDateEditText.class);
    target.ilCardCvv = Utils.findRequiredViewAsType(source, R.id.input_layout_card_cvv, "field 'ilCardCvv'", TextInputLayout.class);
    target.ilName = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'ilName'", TextInputLayout.class);
    target.cardCvv = Utils.findRequiredViewAsType(source, R.id.et_card_cvv, "field 'cardCvv'", EditText_.class);
  }

  @Override
  public void unbind() {
    AddCardFragment target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binder no longer holds the fragment.
    this.target = null;

    target.ilCardNumber = null;
    target.etCardNumber = null;
    target.cardName = null;
    target.ilCardExpirationDate = null;
    target.cardExpirationDate = null;
    target.ilCardCvv = null;
    target.ilName = null;
    target.cardCvv = null;
  }
}
