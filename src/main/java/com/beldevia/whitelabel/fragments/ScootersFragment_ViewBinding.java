/*
 * Connects a ScootersFragment to its inflated view. The constructor looks up the price panel and
 * the two price text views by id and writes them into the fragment's fields, and unbind sets them
 * back to null. Both lookups and unbind follow ButterKnife's rules: a missing or wrongly typed
 * view fails at bind time, and unbind may run only once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class ScootersFragment_ViewBinding implements Unbinder {
    private ScootersFragment target;

    public ScootersFragment_ViewBinding(ScootersFragment target, View source) {
        this.target = target;

        target.mPricePanel = Utils.findRequiredViewAsType(source, R.id.pricePanel, "field 'mPricePanel'", RelativeLayout.class);
        target.scanPrice = Utils.findRequiredViewAsType(source, R.id.scanPrice, "field 'scanPrice'", TextView.class);
        target.minutePrice = Utils.findRequiredViewAsType(source, R.id.minutePrice, "field 'minutePrice'", TextView.class);
    }

    @Override
    public void unbind() {
        ScootersFragment target = this.target;
        // The target is nulled on the first call, so a second unbind throws instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPricePanel = null;
        target.scanPrice = null;
        target.minutePrice = null;
    }
}
