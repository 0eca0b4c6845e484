/*
 * Adds a divider under each row but the last. getItemOffsets leaves room below each row, and
 * onDraw paints a rectangle into that room. Both use the same height() and isLast(), so the
 * painted line always fills the space left for it.
 */
package com.beldevia.whitelabel.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.util.Util;

/**
 * A thin line below every row of a vertical list but the last, the given number of dp high.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The height in dp, turned into pixels on each call with the row's context.
     */
    private final int mHeightDp;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(int heightDp) {
        mHeightDp = heightDp;
        // The usual divider: black at 12% opacity.
        mPaint.setColor(0x1F000000);
    }

    private int height(View view) {
        // The pixel value is truncated, and anything under 1 becomes 1 px, so a 0 dp divider still
        // shows.
        return Math.max(1, (int) Util.convertDpToPixel(mHeightDp, view.getContext()));
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 5 items, positions 0 to 3 get a divider and position 4 does not.
        return parent.getChildAdapterPosition(view) >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : height(view));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            // The line starts below the row's bottom margin and includes translationY, so it moves
            // with rows while they animate. It spans the list between its left and right padding.
            float top = child.getBottom() + child.getTranslationY()
                    + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + height(child), mPaint);
        }
    }
}
