package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.FontCacheHelper;
import com.beldevia.whitelabel.util.Util;

/**
 * Button with the bundled fonts of TextView_ (font type attribute, bold by default) and the
 * option to take the primary color for its text.
 */
public class Button_ extends AppCompatButton {

    // Font files by the font type attribute: 0 regular, 1 bold, 2 italic, 3 light, 4 heavy
    private static final String[] FONTS = {"SFProText-Regular.ttf", "SFProText-Bold.ttf",
            "SFProText_RegularItalic.ttf", "SFProText-Light.ttf", "SFProText-Heavy.ttf"};

    public Button_(Context context) {
        super(context);
        init(null);
    }

    public Button_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Button_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        int style = a.getInt(R.styleable.CustomTextView_fontType, 1);
        setTypeface(FontCacheHelper.getInstance().getAppFont(getContext(),
                style >= 0 && style < FONTS.length ? FONTS[style] : FontCacheHelper.DEFAULT_FONT_NAME));
        if (a.getBoolean(R.styleable.CustomTextView_usePrimaryColor, false)) {
            setTextColor(Util.getPrimaryColor());
        }
        a.recycle();
    }
}
