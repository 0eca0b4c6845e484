package com.beldevia.whitelabel.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.InputValidator;

/**
 * Fragment that is used to handle input and validation for name, last name and email fields. It
 * validates the input and notify them to the user.
 */
public abstract class InputFragment extends AppFragment implements View.OnKeyListener,
    View.OnFocusChangeListener {

  protected InputValidator validator;
  protected EditText nameInput, emailInput, nameLastInput;
  protected TextInputLayout nameLayout, emailLayout, lastNameLayout;

  /**
   * Initializes the first name, last name and email inputs
   *
   * @param rootView
   */
  protected void initializeInputs(View rootView) {
    // validate, validateAll and setHideErrorMessages all use validator, so this method must run
    // before any of them.
    validator = new InputValidator(getContext());

    nameInput = rootView.findViewById(R.id.input_name);
    emailInput = rootView.findViewById(R.id.input_email);
    nameLastInput = rootView.findViewById(R.id.input_last_name);

    // Optional inputs
    if (nameInput != null) {
      // The layout is looked up only for an input that exists. If the layout itself is absent,
      // validate skips showing the error.
      nameLayout = rootView.findViewById(R.id.input_layout_name);
      nameInput.setOnFocusChangeListener(this);
      nameInput.setOnKeyListener(this);
    }

    if (emailInput != null) {
      emailLayout = rootView.findViewById(R.id.input_layout_email);
      emailInput.setOnFocusChangeListener(this);
      emailInput.setOnKeyListener(this);
    }

    if (nameLastInput != null) {
      lastNameLayout = rootView.findViewById(R.id.input_layout_last_name);
      nameLastInput.setOnFocusChangeListener(this);
      nameLastInput.setOnKeyListener(this);
    }
  }


  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Returning false leaves every key event to the view's default handling.
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Leaving a field validates it with required set to false. Only validateAll passes true.
    if (!hasFocus) {
      if (v instanceof EditText) {
        validate((EditText) v, false);
      }
    }
  }

  /**
   * Validates the input field
   *
   * @param v
   * @param required required to be filled or not
   * @return Error message
   */
  protected String validate(EditText v, boolean required) {
    String input = v.getText().toString();
    String errorMessage = null;
    TextInputLayout inputLayout = null;

    // Matched by reference. An EditText that is none of the three gets no layout update and a null
    // result.
    if (v == nameInput) {
      inputLayout = nameLayout;
      errorMessage = validator.validateName(input, required, getContext()
          .getString(R.string.error_first_name_required));
    } else if (v == emailInput) {
      inputLayout = emailLayout;
      errorMessage = validator.validateEmail(input, required);
    } else if (v == nameLastInput) {
      inputLayout = lastNameLayout;
      errorMessage = validator.validateName(input, required, getContext()
          .getString(R.string.error_last_name_required));
    }

    if (inputLayout != null) {
      inputLayout.setError(errorMessage);
    }

    return errorMessage;
  }

  /**
   * Validates the whole form
   *
   * @return
   */
  protected boolean validateAll() {
    boolean validated = true;

    if (emailInput != null) {
      // &= rather than && keeps validating every field, so all errors are shown at once, not just
      // the first.
      validated &= validate(emailInput, true) == null;
    }

    if (nameInput != null) {
      validated &= validate(nameInput, true) == null;
    }

    if (nameLastInput != null) {
      validated &= validate(nameLastInput, true) == null;
    }

    return validated;
  }

  /**
   * If it is set to hide the error messages for inputs
   *
   * @param hideErrorMessages
   */
  public void setHideErrorMessages(boolean hideErrorMessages) {
    validator.setHideErrorMessages(hideErrorMessages);
  }

}
