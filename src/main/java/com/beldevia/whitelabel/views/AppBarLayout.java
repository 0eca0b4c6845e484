package com.beldevia.whitelabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * This behavior is attached to every AppBarLayout of this class by default, so no layout has to
 * name it.
 */
@CoordinatorLayout.DefaultBehavior(AppBarLayout.AppBehavior.class)
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Lets a fling pass without the settle step that normally follows the end of a nested scroll.
     */
    public static class AppBehavior extends CoordinatorLayout.Behavior {

        private boolean mWasNestedFlung = false;

        /**
         * A fling skips the base stop handling once. The flag is cleared on every stop, so only
         * the stop right after a fling is affected.
         */
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
            if (!mWasNestedFlung) {
                super.onStopNestedScroll(coordinatorLayout, child, target, 0);
            }
            mWasNestedFlung = false;
        }

        /**
         * Returns false so the fling is not reported as consumed; it only marks that the next stop
         * should be skipped.
         */
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
            mWasNestedFlung = true;
            return false;
        }
    }
}
