/*
 * An edit field that takes its typeface from the numeric fontType attribute in the layout, loading
 * a font file from the app's assets in the constructor. The switch holds the mapping from number
 * to file.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldevia.whitelabel.R;

public class EditText_ extends AppCompatEditText {

    public EditText_(Context context) {
        super(context);
        init(context, null);
    }

    public EditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        if (attrs != null) {
            // Attributes are read from the same CustomTextView styleable that the font-name views
            // use.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // fontType holds the font number: 0 regular, 1 bold, 2 italic, 3 light, 4
            // heavy. Any other value is regular. Without attrs, the default typeface stays.
            int fontPickerId = ta.getInt(R.styleable.CustomTextView_fontType, 0);
            Typeface myTypeface;

            // Each view loads its font file from the assets again. Unlike the views that go
            // through FontCacheHelper, no typeface is shared between instances here.
            switch (fontPickerId) {

                case 0:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText-Regular.ttf");
                    break;

                case 1:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText-Bold.ttf");
                    break;

                case 2:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText_RegularItalic.ttf");
                    break;

                case 3:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText-Light.ttf");
                    break;

                case 4:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText-Heavy.ttf");
                    break;


                default:
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProText-Regular.ttf");
                    break;

            }

            setTypeface(myTypeface);

            // Recycling returns the typed array to the system, so it must come after the last read
            // of ta.
            ta.recycle();
        }
    }
}
