// Stand-in for Google sign-in's account screen (a Play services sign-in service): a form of email,
// first and last name, filled with the account signed in last unless auto sign-in was disabled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Its content is a vertical LinearLayout: the email, first name and last name EditTexts, then the
 * "Sign in" Button, which returns RESULT_OK with the account. Back returns RESULT_CANCELED.
 */
public class SignInActivity extends Activity {
    public static final String PREFS = "stand_in_google_sign_in";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_ACCOUNT = "google_sign_in_account";
    static final String EMAIL = "email", GIVEN_NAME = "given_name", FAMILY_NAME = "family_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        SharedPreferences last = getSharedPreferences(PREFS, MODE_PRIVATE);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText email = field(form, "Email", last.getString(EMAIL, ""));
        EditText givenName = field(form, "First name", last.getString(GIVEN_NAME, ""));
        EditText familyName = field(form, "Last name", last.getString(FAMILY_NAME, ""));
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(email.getText())) {
                email.setError("Enter the account's email");
                return;
            }
            Bundle account = new Bundle();
            account.putString(EMAIL, email.getText().toString());
            account.putString(GIVEN_NAME, givenName.getText().toString());
            account.putString(FAMILY_NAME, familyName.getText().toString());
            last.edit().putString(EMAIL, account.getString(EMAIL)).putString(GIVEN_NAME, account.getString(GIVEN_NAME))
                    .putString(FAMILY_NAME, account.getString(FAMILY_NAME)).apply();
            if (!getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) account.remove(EMAIL);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
            finish();
        });
        form.addView(signIn);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, String text) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(text);
        form.addView(field);
        return field;
    }
}
