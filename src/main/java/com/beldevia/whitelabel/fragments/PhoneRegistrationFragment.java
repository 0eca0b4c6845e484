/*
 * Collects a phone number and country calling code, gates the verify buttons on input length and
 * accepted terms, and starts SMS or call verification through RegistrationViewModel. The country
 * is preselected from the device when it appears in the resource list, otherwise "US" stays
 * selected. Terms and privacy links are clickable spans in one string. The view model's state
 * observer then opens ConfirmCodeFragment with the full "+code+number" string and whether a call
 * was used.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.CountryAdapter;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneRegistrationFragment extends AppFragment {
    @BindView(R.id.etLoginPhone)
    EditText_ mPhoneNumberET;
    @BindView(R.id.btnVerifySMS)
    VButton mLoginVerifySMSBT;
    @BindView(R.id.btnVerifyCall)
    VButton mLoginVerifyCallBT;
    @BindView(R.id.sign_terms_chb)
    CheckBox acceptTermsCHB;
    @BindView(R.id.accept_terms_text)
    TextView_ acceptTermsText;

    private RegistrationViewModel mViewModel;

    private String mPhoneNumber;
    private String mCountryCode;
    /**
     * Kept as the spinner selection when the device country is unknown or absent from
     * country_codes.
     */
    private String mCountryISOCode = "US";
    private CountryAdapter mCountryAdapter;
    private List<String> mCountryCodes;
    private List<String> mCountryISOCodes;
    @BindView(R.id.country_spinner)
    Spinner mCountrySpinnerSP;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getApp().logContentView("registration");

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_registration, container, false);
        ButterKnife.bind(this, rootView);
        // On IOException the country stays null, index stays -1 and the "US" default is kept.
        String countryISO = null;
        try {
            countryISO = Util.getCurrentCountryCode(getContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCountryISOCodes = new ArrayList<>(Arrays.asList(
                getResources().getStringArray(R.array.country_codes)));
        int index = -1;
        if (countryISO != null) {
            // The loop has no break, so the last matching entry sets index.
            for (int i = 0; i < mCountryISOCodes.size(); i++) {
                String countryIso = mCountryISOCodes.get(i);
                if (countryIso.equals(countryISO)) {
                    mCountryISOCode = countryIso;
                    index = i;
                }
            }
        }

        // Read as parallel to country_codes: an index found in one is used directly in the other.
        mCountryCodes = new ArrayList<>(Arrays.asList(
                getResources().getStringArray(R.array.phone_code)));

        mCountryAdapter = new CountryAdapter(getContext());
        mCountrySpinnerSP.setAdapter(mCountryAdapter);

        mCountrySpinnerSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes phone_code directly, so the adapter's order must
                // match that array.
                mCountryCode = mCountryCodes.get(position);
                updateRegisterButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (index != -1) {
            mCountryCode = mCountryCodes.get(index);
            updateRegisterButton();
        }

        populateData();
        checkLanguage();

        acceptTermsCHB.setOnCheckedChangeListener((compoundButton, b) -> updateRegisterButton());
        mPhoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // setText below fires this watcher again with the shortened text, so "007" becomes
                // "07" then "7", one zero per pass.
                mPhoneNumber = charSequence.toString();
                // The country code is prepended separately, so drop a leading trunk zero
                if (mPhoneNumber.startsWith("0")) {
                    mPhoneNumber = mPhoneNumber.substring(1);
                    mPhoneNumberET.setText(mPhoneNumber);
                }
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        updateRegisterButton();
        String text = getResources().getString(R.string.accept_terms_sign_up);
        String part1 = getResources().getString(R.string.accept_terms_part_1);
        String part2 = getResources().getString(R.string.accept_terms_part_2);
        SpannableString str = new SpannableString(getResources().getString(R.string.accept_terms_sign_up));
        // The span runs from the first occurrence of part1 to the end of its last occurrence; with
        // a single occurrence it covers just that phrase.
        int termsStart = text.indexOf(part1);
        int termsEnd = text.lastIndexOf(part1) + part1.length();
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                navigate(TermOfServiceFragment.class);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.textColorSecondary));
                textPaint.setUnderlineText(true);
            }
        }, termsStart, termsEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int privacyStart = text.indexOf(part2);
        int privacyEnd = text.lastIndexOf(part2) + part2.length();
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                navigate(PrivacyPolicyFragment.class);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.textColorSecondary));
                textPaint.setUnderlineText(true);
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        acceptTermsText.setText(str);
        // Without LinkMovementMethod the clickable spans draw but do not respond to taps.
        acceptTermsText.setMovementMethod(LinkMovementMethod.getInstance());

        mLoginVerifyCallBT.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Arabic keeps the layout's own gravity; every other language aligns the number to the start.
     */
    private void checkLanguage() {
        String lang = getApp().getSettings().getLanguage();
        if (!lang.equals("ar")) {
            mPhoneNumberET.setGravity(Gravity.START);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        // Both buttons are re-enabled on any state. State 1 opens ConfirmCodeFragment with call
        // false, 37 with call true, both using the current field text.
        mViewModel.getState().observe(getViewLifecycleOwner(),
                state -> {
                    mLoginVerifyCallBT.setEnabled(true);
                    mLoginVerifySMSBT.setEnabled(true);
                    dismissLoadingDialog();
                    switch (state) {
                        case 1:
                            navigate(ConfirmCodeFragment.class,
                                    createArgs("+" + mCountryCode + mPhoneNumberET.getText().toString(), false));

                            break;
                        case 37:
                            navigate(ConfirmCodeFragment.class,
                                    createArgs("+" + mCountryCode + mPhoneNumberET.getText().toString(), true));

                            break;
                    }
                });
        // Errors leave both buttons disabled until a text or checkbox change runs
        // updateRegisterButton again.
        mViewModel.getErrorMessages().observe(getViewLifecycleOwner(), errorMessage -> {
            getApp().hideSoftKeyboard();
            dismissLoadingDialog();
            mLoginVerifyCallBT.setEnabled(false);
            mLoginVerifySMSBT.setEnabled(false);
            Util.showErrorSnackBar(getView(), getActivity(),errorMessage);
        });
        setupToolBar();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        populateData();
    }

    /**
     * Resets the field tint and selects the stored ISO code's row, which fires the spinner
     * listener and sets mCountryCode.
     */
    private void populateData() {
        Util.tintView(mPhoneNumberET, getResources().getColor(R.color.black_tertiary));
        mCountrySpinnerSP.setSelection(mCountryAdapter.indexOf(mCountryISOCode));
    }

    @OnClick(R.id.btnVerifyCall)
    void onLoginVerifyCall() {
        // Only rejects an empty field, since the button is enabled only after
        // updateRegisterButton's stricter check.
        if (!validateAll()) {
            return;
        }
        mLoginVerifyCallBT.setEnabled(false);
        mLoginVerifySMSBT.setEnabled(false);
        showLoadingDialog();
        getApp().hideSoftKeyboard();
        // With code "1" and field "5551234" the number sent is "+15551234".
        mViewModel.loginByCall("+" + mCountryCode + mPhoneNumberET.getText().toString());
    }

    @OnClick(R.id.btnVerifySMS)
    void onLoginVerifySMS() {
        if (!validateAll()) {
            return;
        }
        mLoginVerifyCallBT.setEnabled(false);
        mLoginVerifySMSBT.setEnabled(false);
        showLoadingDialog();
        getApp().hideSoftKeyboard();
        mViewModel.signInUser("+" + mCountryCode + mPhoneNumberET.getText().toString());
    }

    private boolean validateAll() {

        Util.tintView(mPhoneNumberET,  getResources().getColor(R.color.black_tertiary));

        if (mPhoneNumberET.getText().length() == 0) {
            Util.tintView(mPhoneNumberET, getResources().getColor(R.color.error_dark_color));
            mPhoneNumberET.requestFocus();
            getApp().showSoftKeyboard(mPhoneNumberET);
            return false;
        }

        return true;
    }

    /**
     * Both buttons share one rule: at least 8 characters and the terms box checked.
     */
    private void updateRegisterButton() {

        if (validate() && acceptTermsCHB.isChecked()) {
            mLoginVerifyCallBT.setEnabled(true);
            mLoginVerifySMSBT.setEnabled(true);
        } else {
            mLoginVerifyCallBT.setEnabled(false);
            mLoginVerifySMSBT.setEnabled(false);
        }

    }

    /**
     * Counts characters, not digits: "1234567" fails and "12345678" passes.
     */
    private boolean validate() {

        return mPhoneNumberET.getText().length() >= 8;

    }

    /**
     * Bundle read by ConfirmCodeFragment, holding the full number and whether verification is by
     * call.
     */
    public static Bundle createArgs(String phone, boolean call) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_phone_number", phone);
        bundle.putBoolean("extra_is_call",call);
        return bundle;
    }

    /**
     * Needs the host activity's support action bar; it replaces the up arrow with a close icon.
     */
    private void setupToolBar() {
        getAppActivity().getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.ic_close_black_24dp);
    }
}
