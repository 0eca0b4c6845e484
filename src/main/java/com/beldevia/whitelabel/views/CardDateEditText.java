/*
 * Reformats the whole text after every edit. The TextWatcher passes the current text to format();
 * when the result differs, it writes the result back and puts the cursor at the end. mFormatting
 * marks that write-back, because replacing the text fires the watcher again.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * Card expiry field that keeps its text as "MM/YY": digits only, the slash put in after the month,
 * a leading 0 added to months 2 to 9, and a month outside 01-12 refused.
 */
public class CardDateEditText extends EditText_ {

    /**
     * True only while the watcher writes formatted text back.
     */
    private boolean mFormatting;

    public CardDateEditText(Context context) {
        super(context);
        init();
    }

    public CardDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A number pad that also lets the slash into the text.
        setKeyListener(DigitsKeyListener.getInstance("0123456789/"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // replace() below calls this method again; the flag makes that inner call do
                // nothing.
                if (!mFormatting) {
                    String text = format(s.toString());
                    // Only a changed result is written back, so an edit that already fits leaves
                    // the text and cursor alone.
                    if (!text.contentEquals(s)) {
                        mFormatting = true;
                        s.replace(0, s.length(), text);
                        // The cursor always goes to the end, even after an edit in the middle of
                        // the text.
                        Selection.setSelection(s, s.length());
                        mFormatting = false;
                    }
                }
            }
        });
    }

    /**
     * "5" gives "05", "1226" gives "12/26", "13" gives "1".
     */
    private static String format(String input) {
        // Typed slashes are dropped and rebuilt. Deleting the digit after the slash, as "12/3" to
        // "12/", formats back to "12", so the slash goes too.
        String digits = input.replaceAll("\\D", "");
        // Only a first digit of 2 to 9 gets a leading zero; 0 and 1 can still start a two-digit
        // month.
        if (digits.length() > 0 && digits.charAt(0) > '1') {
            digits = "0" + digits;
        }
        if (digits.length() >= 2) {
            int month = Integer.parseInt(digits.substring(0, 2));
            if (month < 1 || month > 12) {
                // The second digit is dropped, so "00" gives "0" and "19" gives "1".
                digits = digits.substring(0, 1);
            }
        }
        // At most four digits: "12345" gives "12/34".
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // The slash appears only once there is a third digit: "12" stays "12" and "123" gives
        // "12/3".
        return digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
    }
}
