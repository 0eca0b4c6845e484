/*
 * Turns the base edit field into a numeric input capped at OTP_LENGTH characters, with a text
 * watcher that passes the whole code to the completion listener once the text reaches that length.
 * All three constructors run init, so the setup holds however the view is created.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.beldevia.whitelabel.listeners.OnOtpCompletionListener;

/**
 * Field for the 4-digit confirmation code; the listener gets the code once all 4 digits are in.
 */
public class OtpView extends EditText_ {

    private static final int OTP_LENGTH = 4;

    private OnOtpCompletionListener mOtpCompletionListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the whole filter array, so any filters set from layout attributes
        // are dropped and only the length cap stays.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change that leaves exactly four characters. Deleting and
                // retyping the last digit calls the listener again, and a listener set after the
                // field is already full is not called until the next edit.
                if (s.length() == OTP_LENGTH && mOtpCompletionListener != null) {
                    mOtpCompletionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        mOtpCompletionListener = otpCompletionListener;
    }
}
