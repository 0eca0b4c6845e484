/*
 * A text view that draws a thin horizontal rule beside its text, on whichever side or sides the
 * horizontal gravity leaves free. The rule uses the text's own paint and is 2 pixels tall at the
 * vertical centre. It keeps a 16 pixel gap from the text.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class SeparatorTextView extends AppCompatTextView {
    public SeparatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeparatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = getPaint();
        // vertical centre of the content area
        int verticalMargin = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        int horizontalMargin = 16;

        int startX = getPaddingLeft();
        int endX = getWidth() - getPaddingRight();
        int startY = verticalMargin;
        int endY = startY + 2;


        int textWidth = (int) paint.measureText(getText().toString());


        int halfWidth = getWidth();
        halfWidth = halfWidth + getPaddingLeft()- getPaddingRight();
        halfWidth = halfWidth/2;

        int halfTextWidth = textWidth/2;

        int textHalfPlusMargin = halfTextWidth+horizontalMargin;
        // Example: width 300, no padding and text 100 wide. halfWidth is 150 and half the text
        // plus the gap is 66, so the centred case draws from 0 to 84 and from 216 to 300.
        int mostLeftTextMargin = halfWidth -textHalfPlusMargin;

        int startXText= halfWidth + textHalfPlusMargin;


        int gravity;
        gravity = getGravity();

        // Left gravity draws one rule after the text and right gravity draws one before it.
        // Anything else is treated as centred and draws both.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT){
            int startXLeft = startX + textWidth + horizontalMargin;
            canvas.drawRect(startXLeft, startY, endX, endY, paint);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            int endXRight = endX - textWidth - horizontalMargin;
            canvas.drawRect(startX, startY, endXRight, endY, paint);
        } else {
            canvas.drawRect(startX, startY, mostLeftTextMargin, endY, paint);
            canvas.drawRect(startXText, startY, endX, endY, paint);
        }
    }
}
