/*
 * An edit field for card numbers that groups the characters into blocks of four as the user types
 * and returns them with the spaces removed. Each constructor first applies the font from the
 * layout's fontName attribute. It then sets single-line input and attaches the formatting watcher.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.FontCacheHelper;

public class CreditCardInput extends AppCompatEditText {

    public CreditCardInput(Context context) {
        super(context);

        init(null);
        setupCreditCardInput();
    }

    public CreditCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
        setupCreditCardInput();
    }

    public CreditCardInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        setupCreditCardInput();
    }

    private void setupCreditCardInput() {
        setMaxLines(1);
        setInputType(InputType.TYPE_CLASS_DATETIME);
        addTextChangedListener(new CreditCardNumberFormattingTextWatcher());
    }

    public String getCreditCardNumber() {
        String cardnumber = getText().toString();
        cardnumber = cardnumber.replaceAll("\\s+", ""); // strips the spaces inserted by the formatter
        return cardnumber;
    }

    private void init(AttributeSet attrs){
        // The layout editor preview skips font loading.
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
                // fontName holds the font name. An empty or unknown name falls back to the
                // regular font.
                String myTypefaceString = FontCacheHelper.getFontPath(ta.getString(R.styleable.CustomTextView_fontName));
                String fontPath;

                if(myTypefaceString == null || myTypefaceString.isEmpty()){
                    fontPath = "SFProText-Regular.ttf";
                }else {
                    fontPath = myTypefaceString;
                }

                Typeface myTypeface = FontCacheHelper.getInstance().getAppFont(getContext(),fontPath);
                setTypeface(myTypeface);

                ta.recycle();
            }
        }
    }

    public static class CreditCardNumberFormattingTextWatcher implements TextWatcher {

        /**
         * Guards against re-entry: each insert edits the text and fires afterTextChanged again,
         * which would otherwise restart the loop inside itself.
         */
        private boolean isFormatting = false;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (isFormatting) return;
            // Once the text, spaces included, is longer than 16 characters, it is left as typed.
            if (s.length() > 16) return;
            isFormatting = true;
            // A space belongs at every fifth position (4, 9, 14). Example: typing "12345" leaves
            // '5' at index 4, so a space goes in and the text becomes "1234 5". The loop then
            // stops because index 9 is past the end. Since s grows with each insert, the length is
            // re-read on each pass.
            for (int i = 4; i < s.length(); i += 5)
                if (!(s.toString().charAt(i) == ' ')) {
                    s.insert(i, " ");
                }
            isFormatting = false;
        }
    }

}
