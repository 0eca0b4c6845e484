package com.beldevia.whitelabel.util;

import android.content.Context;
import android.util.Patterns;

import com.beldevia.whitelabel.R;

/**
 * Checks the name and email inputs. Each check returns null when the input is valid, else the
 * error text; with error messages hidden an invalid input gives an empty text instead.
 */
public class InputValidator {

    private final Context context;
    private boolean hideErrorMessages;

    public InputValidator(Context context) {
        this.context = context;
    }

    public void setHideErrorMessages(boolean hideErrorMessages) {
        this.hideErrorMessages = hideErrorMessages;
    }

    /**
     * A name is letters, with spaces, apostrophes, dots and hyphens between them.
     */
    public String validateName(String name, boolean required, String requiredError) {
        String input = name == null ? "" : name.trim();
        if (input.isEmpty()) return required ? error(requiredError) : null;
        if (!input.matches("[\\p{L}\\p{M}]+([ '.\\-]+[\\p{L}\\p{M}]+)*\\.?")) return error(context.getString(R.string.error_name_invalid));
        return null;
    }

    public String validateEmail(String email, boolean required) {
        String input = email == null ? "" : email.trim();
        if (input.isEmpty()) return required ? error(context.getString(R.string.error_email_required)) : null;
        if (!Patterns.EMAIL_ADDRESS.matcher(input).matches()) return error(context.getString(R.string.error_email_invalid));
        return null;
    }

    private String error(String message) {
        return hideErrorMessages ? "" : message;
    }
}
