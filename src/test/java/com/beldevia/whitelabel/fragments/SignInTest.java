/*
 * Tests sign-in from Home's drawer, one screen after the other: the phone number screen, the code
 * screen and the details screen. Each helper below builds on the previous one, so each test starts
 * at the screen it needs. The tests read the code the test server issued through server.codeFor,
 * wait on asynchronous replies with await, and use signedIn to check that the drawer has switched
 * from the sign-in entry to the profile entry.
 */
package com.beldevia.whitelabel.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldevia.whitelabel.AccountTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** Sign-in from Home's drawer: phone number, the code by SMS or call, the profile details. */
public class SignInTest extends AccountTestCase {
    /**
     * Germany's prefix +49 followed by the number typed in codeScreen, "15123456"; the code screen
     * and the server both use this form.
     */
    private static final String PHONE = "+4915123456";

    /** The phone screen as Home's drawer opens it, Germany chosen, the terms accepted. */
    private PhoneRegistrationFragment phoneScreen() {
        // Opens the phone screen from the sign-in entry of a fresh Home.
        drawer(home(), R.string.sign_in);
        PhoneRegistrationFragment phone = screen(PhoneRegistrationFragment.class);
        // Selects the spinner row whose country code is "DE", found by its index in the resource
        // array.
        phone.mCountrySpinnerSP.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.country_codes)).indexOf("DE"));
        // Runs the spinner's selection callback, which is posted to the main looper.
        shadowOf(getMainLooper()).idle();
        phone.acceptTermsCHB.setChecked(true);
        return phone;
    }

    /**
     * Fills in a number that passes the phone screen's checks and asks for an SMS code.
     */
    private ConfirmCodeFragment codeScreen() {
        PhoneRegistrationFragment phone = phoneScreen();
        phone.mPhoneNumberET.setText("15123456");
        phone.mLoginVerifySMSBT.performClick();
        return screen(ConfirmCodeFragment.class);
    }

    private RegistrationFragment registrationScreen() {
        ConfirmCodeFragment confirm = codeScreen();
        // The code is issued asynchronously, so this waits until the server has one for the
        // number.
        await(() -> server.codeFor(PHONE) != null);
        confirm.etConfirmationCode.setText(server.codeFor(PHONE));
        confirm.btnConfirmationVerify.performClick();
        return screen(RegistrationFragment.class);
    }

    private static boolean signedIn(HomeActivity home) {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Signed in means the drawer shows the profile entry and no longer shows the sign-in
        // entry.
        return navigation.getMenu().findItem(R.string.profile) != null && navigation.getMenu().findItem(R.string.sign_in) == null;
    }

    @Test
    public void phoneNumberAsksForTheCodeBySmsOrByCall() {
        PhoneRegistrationFragment phone = phoneScreen();
        phone.mPhoneNumberET.setText("001512345");
        // The two leading zeros are dropped from "001512345", which leaves 7 digits.
        assertEquals("1512345", phone.mPhoneNumberET.getText().toString());
        // With 7 digits the SMS button stays disabled; appending a digit for 8 enables both
        // buttons.
        assertFalse(phone.mLoginVerifySMSBT.isEnabled());
        phone.mPhoneNumberET.append("6");
        assertTrue(phone.mLoginVerifySMSBT.isEnabled() && phone.mLoginVerifyCallBT.isEnabled());
        phone.acceptTermsCHB.setChecked(false);
        // Unchecking the terms disables both buttons, even with a valid length.
        assertFalse(phone.mLoginVerifySMSBT.isEnabled() || phone.mLoginVerifyCallBT.isEnabled());
        phone.acceptTermsCHB.setChecked(true);

        // 16 digits still enables the button, but the request is refused and reported in a
        // snackbar; the button is then disabled again.
        phone.mPhoneNumberET.setText("1512345678901234");
        phone.mLoginVerifySMSBT.performClick();
        await(() -> "Invalid phone number".equals(snackbar(phone.getActivity())));
        assertFalse(phone.mLoginVerifySMSBT.isEnabled());
        phone.mPhoneNumberET.setText("15123456");
        phone.mLoginVerifySMSBT.performClick();
        ConfirmCodeFragment sms = screen(ConfirmCodeFragment.class);
        // The code screen shows the number in international form: +49 and 15123456 give
        // "+4915123456".
        assertEquals(PHONE, sms.tvConfirmationCodePhone.getText().toString());
        assertNotNull(server.codeFor(PHONE));
        // An SMS code can be resent.
        assertEquals(View.VISIBLE, sms.tvConfirmationResend.getVisibility());

        // Back on the phone screen, the user asks for a call instead.
        aMomentLater();
        phone.mLoginVerifyCallBT.performClick();
        ConfirmCodeFragment call = screen(ConfirmCodeFragment.class);
        assertEquals(PHONE, call.tvConfirmationCodePhone.getText().toString());
        // A code by call shows call instructions and offers no resend.
        assertEquals(View.VISIBLE, call.callInstructionsLayout.getVisibility());
        assertEquals(View.GONE, call.tvConfirmationResend.getVisibility());
    }

    @Test
    public void theCodeSignsInAndAsksForTheDetails() {
        ConfirmCodeFragment confirm = codeScreen();
        // The code field has focus as soon as the screen opens.
        assertTrue(confirm.etConfirmationCode.hasFocus());
        await(() -> server.codeFor(PHONE) != null);
        confirm.etConfirmationCode.setText("12");
        // Two digits are too short to enable verification.
        assertFalse(confirm.btnConfirmationVerify.isEnabled());
        // Chooses a code certain to differ from the issued one: "1111" if the server issued
        // "0000", otherwise "0000".
        confirm.etConfirmationCode.setText(server.codeFor(PHONE).equals("0000") ? "1111" : "0000");
        assertTrue(confirm.btnConfirmationVerify.isEnabled());
        confirm.btnConfirmationVerify.performClick();
        await(() -> "Wrong verification code".equals(snackbar(confirm.getActivity())));

        assertFalse(confirm.tvConfirmationResend.isEnabled());
        // Resend stays disabled after a try; moving the main looper's clock 15 seconds forward
        // enables it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(confirm.tvConfirmationResend.isEnabled());
        String first = server.codeFor(PHONE);
        confirm.tvConfirmationResend.performClick();
        assertFalse(confirm.tvConfirmationResend.isEnabled());
        // The stand-in keeps each code it issues as a new String.
        await(() -> server.codeFor(PHONE) != first);
        // Runs what the server's reply posts to the main looper before the new code is typed.
        shadowOf(getMainLooper()).idle();
        confirm.etConfirmationCode.setText(server.codeFor(PHONE));
        confirm.btnConfirmationVerify.performClick();
        RegistrationFragment registration = screen(RegistrationFragment.class);
        assertTrue(app.getUserManager().isAuthenticated());
        assertEquals(PHONE, app.getUserManager().getProfile().getPhoneNumber());
        // The phone number reaches the details screen as the argument "extra_phone_number".
        assertEquals(PHONE, registration.getArgs().getString("extra_phone_number"));
        // A device token is set some time after sign-in, so this waits for it.
        await(() -> app.getUserManager().getDeviseToken() != null);
    }

    @Test
    public void detailsAreCheckedThenSavedAndHomeShowsTheUser() {
        RegistrationFragment registration = registrationScreen();
        View register = registration.getView().findViewById(R.id.register_button);
        // Submitting with no first name and a malformed email shows one error on each field.
        registration.emailInput.setText("ana@");
        register.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_first_name_required), registration.nameLayout.getError());
        assertEquals(app.getString(R.string.error_email_invalid), registration.emailLayout.getError());

        registration.nameInput.setText("Ana");
        registration.nameLastInput.setText("Petrosyan");
        registration.emailInput.setText("ana@example.com");
        register.performClick();
        HomeActivity home = next(HomeActivity.class);
        // Home is the last screen started; no other activity follows it.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("Petrosyan", app.getUserManager().getProfile().getLastName());
        assertTrue(signedIn(home));
    }

    @Test
    public void googleAccountFillsTheDetailsAndSubmits() {
        RegistrationFragment registration = registrationScreen();
        registration.getView().findViewById(R.id.login_google).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        // Builds Google's sign-in activity from the intent the app started.
        Activity google = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        // That activity's form has four children in a fixed order: email, first name, last name,
        // then the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("ana@example.com");
        ((EditText) form.getChildAt(1)).setText("Ana");
        ((EditText) form.getChildAt(2)).setText("Petrosyan");
        form.getChildAt(3).performClick();
        // Hands Google's result back to the details screen's activity, as the system would on
        // return.
        shadowOf(registration.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(google).getResultIntent());

        assertTrue(signedIn(next(HomeActivity.class)));
        assertEquals("ana@example.com", app.getUserManager().getProfile().getEmail());
    }

    @Test
    public void skippingTheDetailsOpensHomeSignedIn() {
        RegistrationFragment registration = registrationScreen();
        ((GenericActivity) registration.getActivity()).actionButton.performClick();
        // Skipping the details through the toolbar's action button still ends signed in.
        assertTrue(signedIn(next(HomeActivity.class)));
    }

    @Test
    public void termsAndPrivacyShowTheFleetTexts() {
        PhoneRegistrationFragment phone = phoneScreen();
        Spanned text = (Spanned) phone.acceptTermsText.getText();
        // The terms text holds two links, in order: the terms of service, then the privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(phone.acceptTermsText);
        TermOfServiceFragment terms = screen(TermOfServiceFragment.class);
        // The text loads asynchronously; once it is there, the loading view is hidden.
        await(() -> terms.help.getText().toString().startsWith("Terms of service"));
        assertEquals(View.GONE, terms.loadingView.getVisibility());

        links[1].onClick(phone.acceptTermsText);
        PrivacyPolicyFragment privacy = screen(PrivacyPolicyFragment.class);
        await(() -> privacy.help.getText().toString().startsWith("Privacy policy"));
        assertEquals(View.GONE, privacy.loadingView.getVisibility());
    }

    @Test
    public void aServerThatForgotTheSessionSignsTheAppOut() throws IOException {
        signIn(PHONE);
        // Restarting the server drops the session it held for the signed-in user.
        server.stop();
        startServer();
        HomeActivity home = home();
        // Starting Home makes the app notice the lost session and sign out.
        await(() -> !app.getUserManager().isAuthenticated());
        await(() -> ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.string.sign_in) != null);
        // Signing out also clears the stored profile.
        assertNull(app.getUserManager().getProfile());
    }
}
