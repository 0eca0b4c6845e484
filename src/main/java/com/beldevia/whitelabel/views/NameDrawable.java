/*
 * Draws a filled circle in the background color with the short name centred on it in white, sized
 * to the smaller side of the canvas. Text size and width are measured again only when the canvas
 * size changes or setName clears the cached width.
 */
package com.beldevia.whitelabel.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class NameDrawable extends Drawable {

    private final Paint paint = new Paint();
    private int backgroundColor = 0xff333333;
    private String shortName = " ";
    private float textWidth;
    private float lastWidth;
    private float lastHeight;
    private float size;

    public NameDrawable() {

    }

    public NameDrawable(String name, int backgroundColor) {
        shortName = name;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas) {

        // Example: a 100x100 canvas gives size 100, text size 50 and a circle of radius 50 at (50,
        // 50). The text baseline sits at (100 - 50)/2 + 42 = 67.
        if (canvas.getWidth() != lastWidth || canvas.getHeight() != lastHeight) {
            lastWidth = canvas.getWidth();
            lastHeight = canvas.getHeight();

            size = Math.min(lastWidth, lastHeight);
            paint.setTextSize(size * .5f);
            paint.setStyle(Paint.Style.FILL);
            textWidth = paint.measureText(shortName);
        }

        paint.setColor(backgroundColor);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, size / 2f, paint);

        paint.setColor(Color.WHITE);
        canvas.drawText(
                shortName,
                (canvas.getWidth() - textWidth) / 2f,
                (canvas.getHeight()-size*.5f) / 2f + size * .42f,
                paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setBackgroundColor(int backgroundColor) {
        // Takes effect on the next draw; unlike setName, this doesn't call invalidateSelf.
        this.backgroundColor = backgroundColor;
    }

    public void setName(String name) {
        shortName = name;
        // Zeroing lastWidth forces draw to measure the new text.
        lastWidth = 0;
        invalidateSelf();
    }
}
