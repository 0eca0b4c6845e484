/*
 * Text view subclass that applies one of five bundled asset fonts and, optionally, the app primary
 * color, both taken from XML attributes, plus helpers that build spanned text. Every constructor
 * forwards to init, which reads the CustomTextView attributes only when the view is inflated with
 * attrs and hands the font value to setFontStyle. createLink and makeSectionOfTextBold are static
 * and keep no state, while addLink replaces this view's own text with a clickable suffix.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.Util;

import java.util.HashMap;
import java.util.Locale;

public class TextView_ extends AppCompatTextView {
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    // Values of the font type attribute
    private static final int NORMAL = 0;
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int LIGHT = 3;
    private static final int HEAVY = 4;

    public TextView_(Context context) {
        super(context);
        init(context, null);
    }

    public TextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Add clickable part of text in the input args to the existing TextView and return it
     *
     * @param textHasClickPart
     * @param completeText
     * @param clickText
     * @param clickSpan
     * @return the original View
     */
    public static TextView_ createLink(TextView_ textHasClickPart, String completeText, String clickText, ClickableSpan clickSpan) {
        SpannableString spanString = new SpannableString(completeText);
        // The span runs from the first occurrence of clickText to the end of its last occurrence,
        // so clickText must appear in completeText; e.g. "Accept the Terms" with clickText "Terms"
        // gives 11 to 16. If clickText appears twice, everything between the two copies becomes
        // clickable too.
        spanString.setSpan(clickSpan, completeText.indexOf(clickText),
                completeText.lastIndexOf(clickText) + clickText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textHasClickPart.setText(spanString);
        // Without LinkMovementMethod the ClickableSpan is drawn but taps never reach its onClick.
        textHasClickPart.setMovementMethod(LinkMovementMethod.getInstance());
        return textHasClickPart;
    }

    public static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A blank or all-whitespace textToBold skips the search and returns the text unstyled.
        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
            // Both strings are lowercased with a fixed locale so the match ignores case and does
            // not depend on the device language; the offsets found in the lowercased copy are then
            // applied to the original text.
            String toBeLowercaseText = text.toLowerCase(Locale.US);
            String toBeLowercaseTextToBold = textToBold.toLowerCase(Locale.US);
            int firstSpan = toBeLowercaseText.indexOf(toBeLowercaseTextToBold);
            // Example: text "Hello World" with textToBold "world" gives firstSpan 6 and lastSpan
            // 11, and only the first match is bolded; a miss gives firstSpan -1 and returns plain
            // text.
            int lastSpan = toBeLowercaseTextToBold.length() + firstSpan;
            if (firstSpan >= 0 && lastSpan >= 0) {
                if (firstSpan >= 0 && lastSpan >= 0) {
                    builder.append(text);
                    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), firstSpan, lastSpan, 0);
                }
                return builder;
            }
            return builder.append(text);
        }
        return builder.append(text);
    }

    public void addLink(String text, ClickableSpan span){
        // Two spaces separate the caller's text from the fixed LINK label; for "Read more" (9
        // chars) the builder is 11 long before the append, so both spans cover 11 to 15.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text +"  ");
        ssb.append("LINK");
        ssb.setSpan(span, ssb.length() - "LINK".length(), ssb.length(), 0);
        ssb.setSpan(new ForegroundColorSpan(Color.BLUE), ssb.length() - "LINK".length(), ssb.length(), 0);
        this.setMovementMethod(LinkMovementMethod.getInstance());
        setText(ssb, BufferType.SPANNABLE);
    }

    private void init(Context context, AttributeSet attrs) {
        // A view built in code passes null attrs, so it keeps the platform typeface and color
        // until setFontStyle is called.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // A missing fontType falls back to NORMAL, so a view inflated with attrs always gets
            // one of the asset fonts.
            int style = a.getInt(R.styleable.CustomTextView_fontType, NORMAL);
            setFontStyle(style);
            boolean usePrimaryColor = a.getBoolean(R.styleable.CustomTextView_usePrimaryColor, false);
            if(usePrimaryColor){
                setTextColor(Util.getPrimaryColor());
            }
            a.recycle();
        }
    }

    /**
     * Maps the font type values 0 to 4 to asset font files and any other value to the regular
     * font; each call loads the file from assets again.
     */
    public void setFontStyle(int style) {
        Typeface typeface;
        switch (style) {
            case NORMAL:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/SFProText-Regular.ttf");
                break;
            case BOLD:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Bold.ttf");
                break;
            case ITALIC:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText_RegularItalic.ttf");
                break;
            case LIGHT:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Light.ttf");
                break;
            case HEAVY:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Heavy.ttf");
                break;
            default:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Regular.ttf");
                break;
        }

        this.setTypeface(typeface);
    }

}
