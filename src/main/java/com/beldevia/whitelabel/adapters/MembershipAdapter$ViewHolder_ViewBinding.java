/*
 * Connects a membership row's holder to its plan views by id and clears them on unbind. Every
 * lookup is optional, so one holder class can serve both the normal and the special plan layouts.
 * A field whose id is missing from the inflated row is left null instead of failing.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class MembershipAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MembershipAdapter.ViewHolder target;

  public MembershipAdapter$ViewHolder_ViewBinding(MembershipAdapter.ViewHolder target,
                                                  View source) {
    this.target = target;

    // A view that has the id but a different type still fails the lookup with an exception naming
    // the field.
    target.priceTV = Utils.findOptionalViewAsType(source, R.id.plan_price, "field 'priceTV'", TextView_.class);
    target.planDescription = Utils.findOptionalViewAsType(source, R.id.plan_description, "field 'planDescription'", TextView_.class);
    target.planName = Utils.findOptionalViewAsType(source, R.id.plan_name, "field 'planName'", TextView_.class);
    target.specialPlanName = Utils.findOptionalViewAsType(source, R.id.special_plan_name, "field 'specialPlanName'", TextView_.class);
    target.specialPlanDescription = Utils.findOptionalViewAsType(source, R.id.special_plan_description, "field 'specialPlanDescription'", TextView_.class);
    target.specialPlanPrice = Utils.findOptionalViewAsType(source, R.id.special_plan_price, "field 'specialPlanPrice'", TextView_.class);
    target.featureLine2 = Utils.findOptionalViewAsType(source, R.id.feature_line_2, "field 'featureLine2'", TextView_.class);
    target.specialPlanPriceIcon = Utils.findOptionalViewAsType(source, R.id.special_plan_price_icon, "field 'specialPlanPriceIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MembershipAdapter.ViewHolder target = this.target;
    // unbind works once. The target is cleared first, so a second call throws and the holder no
    // longer keeps its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceTV = null;
    target.planDescription = null;
    target.planName = null;
    target.specialPlanName = null;
    target.specialPlanDescription = null;
    target.specialPlanPrice = null;
    target.featureLine2 = null;
    target.specialPlanPriceIcon = null;
  }
}
