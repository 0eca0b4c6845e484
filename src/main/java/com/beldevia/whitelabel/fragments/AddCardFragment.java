/*
 * Collects a card's number, holder name, expiry and security code, and keeps the host activity's
 * action button enabled only while the entered values pass every check. Text watchers run on each
 * edit. The card-number watcher first detects the brand through Util, which updates
 * isValidCardType and the field's icon, and then each watcher re-runs the combined check in
 * isMandatoryFieldFilled. A focus listener shows a per-field error when a field is left, and those
 * errors are cleared only once the combined check passes. Pressing the action hides the keyboard,
 * plays a success animation in a dialog and navigates back when the animation ends.
 */
package com.beldevia.whitelabel.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.omise.android.models.CardBrand;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.helpers.DialogHelper;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.CardDateEditText;
import com.beldevia.whitelabel.views.CreditCardInput;
import com.beldevia.whitelabel.views.EditText_;

import java.util.Calendar;

public class AddCardFragment extends AppFragment {
    private static final int REQUEST_CODE_SCAN_CARD = 100;
    @BindView(R.id.input_layout_card_number)
    TextInputLayout ilCardNumber;
    @BindView(R.id.et_card_number)
    CreditCardInput etCardNumber;

    @BindView(R.id.et_card_name)
    EditText_ cardName;
    @BindView(R.id.input_layout_card_expiration_date)
    TextInputLayout ilCardExpirationDate;
    @BindView(R.id.et_card_expiration_date)
    CardDateEditText cardExpirationDate;
    @BindView(R.id.input_layout_card_cvv)
    TextInputLayout ilCardCvv;
    @BindView(R.id.input_layout_name)
    TextInputLayout ilName;
    @BindView(R.id.et_card_cvv)
    EditText_ cardCvv;

    /**
     * Starts false and is rewritten by getCardNumberType on every card-number edit. The focus
     * listener and isMandatoryFieldFilled read it, so it always reflects the last text typed into
     * the number field.
     */
    private boolean isValidCardType;

    private final TextWatcher cardNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Brand detection must come before the enable check, because that check reads
            // isValidCardType and would otherwise see the previous keystroke's brand.
            getCardNumberType(charSequence);
            setSaveButtonEnable(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    private final TextWatcher expiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            setSaveButtonEnable(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Shared by the name and security-code fields. Only the edited field's own text decides the
     * empty branch; the full check covers the rest.
     */
    private final TextWatcher mandatoryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            setSaveButtonEnable(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    // Validates every card field when it loses focus, not only the card number.
    private final View.OnFocusChangeListener cardFieldFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Runs only when focus leaves a field. Errors set here stay visible until
            // setSaveButtonEnable sees a full pass.
            if (!hasFocus) {
                switch (view.getId()) {
                    case R.id.et_card_number:
                        String accNumber = ((EditText) view).getText().toString();
                        if (accNumber.isEmpty()) {
                            ilCardNumber.setError(getString(R.string.text_mandatory_field));
                        } else {
                            // A number can pass the format test and still be flagged when brand
                            // lookup failed, e.g. 16 digits whose prefix maps to no supported
                            // brand.
                            if (!isValidateCardNumber(accNumber) || !isValidCardType) {
                                ilCardNumber.setError(getString(R.string.text_invalid_card_format));
                            }
                        }
                        break;
                    case R.id.et_card_expiration_date:
                        String expiryDate = ((EditText) view).getText().toString();
                        if (expiryDate.isEmpty()) {
                            ilCardExpirationDate.setError(getString(R.string.text_mandatory_field));
                        } else {
                            // For example, "13/27" fails the month range and "01/20" is already
                            // past, so both show the date-format error.
                            if (!isValidateExpiryDate(expiryDate)) {
                                ilCardExpirationDate.setError(getString(R.string.text_invalid_date_format));
                            }
                        }
                        break;
                    case R.id.et_card_cvv:
                        String cvv = ((EditText) view).getText().toString();
                        if (cvv.isEmpty()) {
                            ilCardCvv.setError(getString(R.string.text_mandatory_field));
                        } else {
                            if (!isValidateSecurityCode(cvv)) {
                                ilCardCvv.setError(getString(R.string.text_invalid_cvv_format));
                            }
                        }
                        break;
                    case R.id.et_card_name:
                        String name = ((EditText) view).getText().toString();
                        if (name.isEmpty()) {
                            ilName.setError(getString(R.string.text_mandatory_field));
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen view and gives the host the page title and the action label it displays.
        getApp().logContentView("add_card");
        setName(R.string.page_title_add_card_fragment);
        setAction(R.string.action_next);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_card, container, false);
        // Must run before the listeners are attached, because the bound fields stay null until
        // binding fills them.
        ButterKnife.bind(this, view);

        etCardNumber.addTextChangedListener(cardNumberTextWatcher);
        cardExpirationDate.addTextChangedListener(expiryTextWatcher);
        cardName.addTextChangedListener(mandatoryTextWatcher);
        cardCvv.addTextChangedListener(mandatoryTextWatcher);
        cardName.setOnFocusChangeListener(cardFieldFocusListener);
        etCardNumber.setOnFocusChangeListener(cardFieldFocusListener);
        cardExpirationDate.setOnFocusChangeListener(cardFieldFocusListener);
        cardCvv.setOnFocusChangeListener(cardFieldFocusListener);

        // An empty sequence takes the disabled branch, so the action button starts greyed until a
        // field is edited.
        setSaveButtonEnable("");
        return view;
    }

    /**
     * A null brand or a brand integer of 0 counts as unsupported. Both cases show the drawable for
     * 0 and leave isValidCardType false.
     */
    public void getCardNumberType(CharSequence charSequence) {
        String accNumber = charSequence.toString().trim();
        CardBrand cardBrand = Util.getCardBrand(accNumber);
        if (cardBrand != null) {
            int cardBrandInteger = Util.getCardBrandInteger(cardBrand.getName());
            isValidCardType = cardBrandInteger != 0;
            int cardTypeResourceId = Util.getCardBrandDrawable(cardBrandInteger, true);
            updateCardTypeResourceId(cardTypeResourceId);
        } else {
            int cardTypeResourceId = Util.getCardBrandDrawable(0, true);
            updateCardTypeResourceId(cardTypeResourceId);
            isValidCardType = false;
        }
    }

    public void updateCardTypeResourceId(int cardTypeResourceId) {
        // The brand icon goes on the left and the scan icon on the right, with no top or bottom
        // drawable.
        etCardNumber.setCompoundDrawablesWithIntrinsicBounds(cardTypeResourceId, 0, R.drawable.ic_scan_card, 0);
    }

    /**
     * The normalised number must be at least 15 characters long, and the raw text may contain only
     * digits and spaces. "4242-4242-4242-4242" fails on the hyphens.
     */
    public boolean isValidateCardNumber(String cardNumber) {
        return Util.normaliseCardNumber(cardNumber).length() >= 15 && cardNumber.matches("[0-9 ]+");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAction() {
        // No field values are read or sent here. The only gate is the enable state that
        // setSaveButtonEnable gave the action button.
        getApp().hideSoftKeyboard();
        showValidCardAndFinish();
    }

    public void showValidCardAndFinish() {
        View customView = View.inflate(getContext(), R.layout.dialog_successfull_tick, null);
        LottieAnimationView animationView = customView.findViewById(R.id.iv_complete_icon);
        TextView textView = customView.findViewById(R.id.tv_complete_text);

        textView.setText(getString(R.string.text_successfully_add_card));

        // The listener is attached before playback starts, so the end of the animation is what
        // closes the form.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onFinishWithData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The dialog style is resolved by name at run time through Util.getStyleId, using the
        // current context.
        DialogHelper.getInstance().showCustomDialog(
                getContext(),
                200,
                customView,
                false,
                null,
                null,
                null,
                Util.getStyleId(getContext(), "transparentBackgroundDialog"),
                false
        );

        // Playback starts after the dialog is shown. onAnimationEnd then calls onFinishWithData.
        animationView.playAnimation();
    }


    private void onFinishWithData() {
        navigateBack();
    }


    private void setSaveButtonEnable(CharSequence charSequence) {
        // An empty field always disables the button, whatever the other fields hold, and greys
        // its text.
        if (charSequence.length() > 0) {
            boolean isMandatoryField = isMandatoryFieldFilled();
            // This cast requires the fragment to be hosted by a GenericActivity; any other host
            // throws ClassCastException.
            Button_ saveButton = ((GenericActivity) getActivity()).actionButton;
            saveButton.setEnabled(isMandatoryField);
            saveButton.setTextColor(getResources().getColor(isMandatoryField ? R.color.green_text_color : R.color.dis_text_color));
            // Errors are cleared only on a full pass, so a partially fixed form keeps the messages
            // from the focus listener.
            if(isMandatoryField) {
                ilCardNumber.setError(null);
                ilCardExpirationDate.setError(null);
                ilCardCvv.setError(null);
                ilName.setError(null);
            }
        } else {
            ((GenericActivity) getActivity()).actionButton.setEnabled(false);
            ((GenericActivity) getActivity()).actionButton.setTextColor(getResources().getColor(R.color.dis_text_color));
        }
    }


    /**
     * Covers the card number, security code and expiry, plus the brand flag. The cheap emptiness
     * tests come first, so the && chain short-circuits before parsing the date.
     */
    private boolean isMandatoryFieldFilled() {

        return (!etCardNumber.getText().toString().isEmpty() &&
                !cardCvv.getText().toString().isEmpty() &&
                !etCardNumber.getCreditCardNumber().isEmpty() &&
                !cardExpirationDate.getText().toString().isEmpty() &&
                isValidCardType &&
                isValidateCardNumber(etCardNumber.getText().toString()) &&
                isValidateExpiryDate(cardExpirationDate.getText().toString()) &&
                isValidateSecurityCode(cardCvv.getText().toString())

        );
    }

    // Expects "MM/YY"; the month is compared with the zero-based Calendar month.
    public boolean isValidateExpiryDate(CharSequence charSequence) {
        // Requires exactly five characters, as in "03/27". Shorter input such as "3/27" is
        // rejected before any parsing.
        if (charSequence.length() != 5) {
            return false;
        }
        String[] expDate = charSequence.toString().split("/");
        int expMonth = Integer.parseInt(expDate[0]);
        // A two-digit year is read as 20xx, so "27" becomes 2027.
        int expYear = Integer.parseInt("20" + expDate[1]);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        if (expMonth > 12) {
            return false;
        }
        // Example: in March 2025 the Calendar month is 2. "03/25" gives expMonth 3, which is
        // greater than 2, so it passes; "02/25" fails; "01/26" passes on the year alone.
        if (expYear > currentYear || (expYear >= currentYear && expMonth > currentMonth)) {
            return true;
        }
        return false;
    }


    public boolean isValidateSecurityCode(CharSequence charSequence) {
        // Length is the only test, so any three or more characters pass.
        return charSequence.length() >= 3;
    }
}
