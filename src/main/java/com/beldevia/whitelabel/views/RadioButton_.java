/*
 * A radio button whose typeface comes from the fontName attribute and is resolved through
 * FontCacheHelper. setboldFont switches it to the bold face later.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.FontCacheHelper;

public class RadioButton_ extends AppCompatRadioButton {

    public RadioButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    public RadioButton_(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public RadioButton_(Context context) {
        super(context);

        init(null);
    }

    /**
     * Views created in code pass null attrs and keep the default typeface until setboldFont is
     * called.
     */
    private void init(AttributeSet attrs){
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

            // Recycle only after the last read from ta.
            ta.recycle();
        }
    }

    public void setboldFont()
    {
        // The bold path goes to getAppFont without the regular-font fallback that init applies, so
        // whatever the helper returns for "bold" is used as is.
        String myTypefaceString = FontCacheHelper.getFontPath("bold");
        Typeface myTypeface = FontCacheHelper.getInstance().getAppFont(getContext(),myTypefaceString);
        setTypeface(myTypeface);
    }

}
