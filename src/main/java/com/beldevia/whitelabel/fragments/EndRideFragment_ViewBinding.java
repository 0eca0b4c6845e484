/*
 * Assigns EndRideFragment's percent label and circular progress bar from the inflated view,
 * failing if an id is missing or of another type. unbind clears both and the target.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class EndRideFragment_ViewBinding implements Unbinder {

    private EndRideFragment target;

    public EndRideFragment_ViewBinding(final EndRideFragment target, View source) {
        this.target = target;
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView_.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.circularProgressbar, "field 'mProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        EndRideFragment target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvPercent = null;
        target.mProgress = null;
    }
}
