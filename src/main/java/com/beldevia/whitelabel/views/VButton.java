/*
 * Rounded button built from a CardView that holds a RelativeLayout with one centered TextView,
 * which carries the label, compound icons and font. initializeView reads the VButtonAttributes
 * once, creates the child views and stores colors and border values in fields, and
 * setBackground(int) turns those fields into a new GradientDrawable. invalidate and setEnabled
 * both redraw from the fields, with invalidate first reapplying the primary-color flags, so the
 * border setters only show after one of them runs. The rotation helpers animate the inner TextView
 * rather than the card.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.Util;

public class VButton extends CardView {

    /**
     * Dp defaults, converted to pixels in initializeView; the drawable padding default drops to 0
     * when the button has no text.
     */
    private float defaultBorderRadiusDP = 12;
    private float defaultDrawablePaddingDP = 8;
    /**
     * Colors are packed ARGB ints, so the -1 used as a default below is opaque white.
     */
    private int backgroundColor;
    private int disabledBackgroundColor;
    private int borderWidth;
    private int borderColor;
    private int borderRadius;
    /**
     * Flags read once from XML: usePrimaryColor tints the icons and border, usePrimaryColorBG the
     * fill, and usePrimaryColorText the label; invalidate applies them again on every run.
     */
    boolean usePrimaryColor;
    boolean usePrimaryColorBG;
    boolean usePrimaryColorText;
    /**
     * Kept for loading the rotation animation.
     */
    private Context mContext;
    private TextView textView;

    public VButton(Context context) {
        super(context);
        mContext = context;
        initializeView(context, null, 0);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeView(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initializeView(context, attrs, defStyleAttr);
    }

    /**
     * The framework and callers can request invalidation many times, and each run reads the
     * primary color again, retints the current compound drawables and builds a fresh background
     * for the enabled state before the normal invalidation.
     */
    @Override
    public void invalidate() {

        if(usePrimaryColor){
            int primaryColor = Util.getPrimaryColor();

            for (Drawable d : textView.getCompoundDrawables()) {
                if (d != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        d.setColorFilter(new BlendModeColorFilter(primaryColor, BlendMode.SRC_IN));
                    } else {
                        d.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            borderColor = Util.getPrimaryColor();
        }
        if(usePrimaryColorBG){
            backgroundColor = Util.getPrimaryColor();
        }
        if(usePrimaryColorText){
            textView.setTextColor(Util.getPrimaryColor());
        }
        // Uses the fields as just updated, so a changed primary color reaches fill and border
        // here.
        setBackground(isEnabled() ? backgroundColor : disabledBackgroundColor);
        super.invalidate();
    }

    private void initializeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets a theme style supply defaults; for a view built in code attrs
        // is null and only the defaults below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VButtonAttributes, defStyleAttr, 0);
        usePrimaryColorText = typedArray.getBoolean(R.styleable.VButtonAttributes_usePrimaryColorText, false);
        usePrimaryColorBG = typedArray.getBoolean(R.styleable.VButtonAttributes_usePrimaryColorBG, false);
        usePrimaryColor = typedArray.getBoolean(R.styleable.VButtonAttributes_usePrimaryColor, false);

        // Create a RelativeLayout as the child view of CardView
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The card's only direct child; the TextView is added to it further down.
        addView(relativeLayout);

        Drawable drawableLeft = typedArray.getDrawable(R.styleable.VButtonAttributes_drawableLeft);
        Drawable drawableRight = typedArray.getDrawable(R.styleable.VButtonAttributes_drawableRight);
        Drawable drawableTop = typedArray.getDrawable(R.styleable.VButtonAttributes_drawableTop);
        Drawable drawableBottom = typedArray.getDrawable(R.styleable.VButtonAttributes_drawableBottom);
        CharSequence text = typedArray.getText(R.styleable.VButtonAttributes_text);

        if(text == null || text.length() == 0){
            defaultDrawablePaddingDP = 0;
        }

        // Example: with text and no drawablePadding attribute the padding is 8dp in pixels; with
        // empty text it is 0.
        int drawablePadding = typedArray.getDimensionPixelSize(R.styleable.VButtonAttributes_drawablePadding,
                (int)Util.convertDpToPixel(defaultDrawablePaddingDP, context));
        int textColor = typedArray.getColor(R.styleable.VButtonAttributes_textColor, Color.WHITE);
        if(usePrimaryColorText){
            textColor = Util.getPrimaryColor();
        }
        // When a textColor attribute exists, this state list replaces the color set just before,
        // the primary color included, until invalidate sets the primary color again.
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.VButtonAttributes_textColor);
        // 0 means no size attribute, and the TextView keeps its own size.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.VButtonAttributes_textSize, 0);
        // Defaults to 1, the bold font.
        int fontStyle = typedArray.getInt(R.styleable.VButtonAttributes_textFont, 1);

        // Create TextView dynamically
        textView = new TextView(context, attrs);
        // The label mirrors the card's pressed and enabled state, so state-list text colors follow
        // the button, while being non-clickable leaves touches to the card.
        textView.setDuplicateParentStateEnabled(true);
        textView.setClickable(false);
        textView.setText(text);
        textView.setAllCaps(false);
        textView.setMaxLines(1);
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textView.setTextColor(textColor);
        if(colorStateList != null){
            textView.setTextColor(colorStateList);
        }
        if(textSize > 0){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        textView.setCompoundDrawablePadding(drawablePadding);
        // Without a tint color the drawables keep their own colors.
        int colorDrawable = typedArray.getColor(R.styleable.VButtonAttributes_drawableColor, -1);
        if(usePrimaryColor){
            colorDrawable = Util.getPrimaryColor();
        }
        // Icons are tinted only when asked, by the primary flag or an explicit drawableColor;
        // SRC_IN keeps each icon's shape and replaces its color, and BlendModeColorFilter is used
        // only from Android Q on.
        if(usePrimaryColor || typedArray.hasValue(R.styleable.VButtonAttributes_drawableColor)){
            for (Drawable d : textView.getCompoundDrawables()) {
                if (d != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        d.setColorFilter(new BlendModeColorFilter(colorDrawable, BlendMode.SRC_IN));
                    } else {
                        d.setColorFilter(colorDrawable, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }

        // Font type: 0 regular, 1 bold, 2 italic, 3 light, 4 heavy
        Typeface typeface;
        // Same value table as the text view's font type; unknown values fall back to the regular
        // font.
        switch (fontStyle) {
            case 0:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Regular.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Bold.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText_RegularItalic.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Light.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Heavy.ttf");
                break;
            default:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/SFProText-Regular.ttf");
                break;
        }

        textView.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the single-line label shrinks uniformly to fit; older
            // versions keep the fixed size.
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // These margins are raw pixels, not dp.
        txtParams.setMarginStart(10);
        txtParams.setMarginEnd(10);
        textView.setLayoutParams(txtParams);
        textView.setGravity(Gravity.CENTER);
        relativeLayout.addView(textView);

        backgroundColor = typedArray.getColor(R.styleable.VButtonAttributes_buttonColor, -1);
        if(usePrimaryColorBG){
            backgroundColor = Util.getPrimaryColor();
        }
        disabledBackgroundColor = typedArray.getColor(R.styleable.VButtonAttributes_disabledBackgroundColor,
                getResources().getColor(R.color.inactive_color));
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.VButtonAttributes_borderSize, 0);
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.VButtonAttributes_borderRadius, (int)Util.convertDpToPixel(defaultBorderRadiusDP, context));
        // The default 0 is a fully transparent stroke.
        borderColor = typedArray.getColor(R.styleable.VButtonAttributes_borderColor, 0);
        if(usePrimaryColor){
            borderColor = Util.getPrimaryColor();
        }
        // Called only after every border field is read, because setBackground(int) builds the
        // drawable from them.
        setBackground(backgroundColor);

        typedArray.recycle();
    }

    public void setIcon(Drawable drawable){
        setIcon(drawable, false);
    }

    /**
     * Replaces all four compound drawables with one left icon, which stays untinted until
     * invalidate runs with usePrimaryColor; useIconOnly clears the label and padding so the icon
     * sits alone in the center.
     */
    public void setIcon(Drawable drawable, boolean useIconOnly){
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if(useIconOnly){
            textView.setCompoundDrawablePadding(0);
            textView.setText("");
        }
    }

    public void setText(String text){
        textView.setText(text);
    }
    public void setText(int resId){
        textView.setText(resId);
    }

    public void setTextColor(int textColor){
        textView.setTextColor(textColor);
    }

    /**
     * Overload of the Drawable setter that builds a new rectangle from the given fill and the
     * current border fields on each call, so it must run again after any border setter for the
     * change to show.
     */
    public void setBackground(int backgroundColor){
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setStroke(borderWidth, borderColor);
        backgroundDrawable.setCornerRadius(borderRadius);
        setBackground(backgroundDrawable);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Swaps the stored fill without reapplying the primary-color flags; the disabled fill comes
     * from disabledBackgroundColor or the inactive color resource.
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        if(enabled){
            setBackground(backgroundColor);
        }else{
            setBackground(disabledBackgroundColor);
        }
    }

    /**
     * Rotates the label view, and its icons with it, not the card; fillAfter keeps the last frame
     * after the animation ends, and a failed load is only printed.
     */
    public void startRotateAnimation(){
        Animation animation;
        try {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            animation.setFillAfter(true);
            textView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing drops the kept last frame, returning the label to its unrotated position.
     */
    public void stopRotateAnimation(){
        try {
            if (textView.getAnimation() != null) {
                textView.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
