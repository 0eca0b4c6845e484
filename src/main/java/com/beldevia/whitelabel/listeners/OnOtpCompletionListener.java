package com.beldevia.whitelabel.listeners;

/**
 * Called by OtpView once every digit of the code is entered.
 */
public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
