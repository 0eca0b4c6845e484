/*
 * Replaces the material app bar's default behavior with one that lets a nested fling pass through
 * without the bar reacting to it. Both the annotation and getBehavior supply AppBehavior. Its
 * onNestedFling raises a flag that the next onStopNestedScroll reads and clears. The parent
 * behavior's stop handling is therefore skipped only for a scroll that ended in a fling.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

@CoordinatorLayout.DefaultBehavior(AppBarLayout.AppBehavior.class)
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The material bar names its behavior here, which the coordinator reads before the annotation. */
    @NonNull
    @Override
    public CoordinatorLayout.Behavior<com.google.android.material.appbar.AppBarLayout> getBehavior() {
        return new AppBehavior();
    }


    public static class AppBehavior extends com.google.android.material.appbar.AppBarLayout.Behavior {

        /**
         * Set by a fling and cleared at every stop, so it covers a single scroll gesture.
         */
        private boolean mWasNestedFlung = false;

        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, com.google.android.material.appbar.AppBarLayout child, View target, int type) {
            if (!mWasNestedFlung) {
                super.onStopNestedScroll(coordinatorLayout, child, target, type);
            }
            mWasNestedFlung = false;
        }

        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, com.google.android.material.appbar.AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
            mWasNestedFlung = true;
            return false;
        }
    }
}
