/*
 * Assigns the three widgets of a vehicle row (name text, distance text and battery image) into
 * ScootersAdapter.ViewHolder by layout id. It throws at construction if any id is missing or has
 * the wrong class, and nulls the fields again on unbind.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class ScootersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScootersAdapter.ViewHolder target;

  public ScootersAdapter$ViewHolder_ViewBinding(ScootersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'vehicleName'", TextView_.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView_.class);
    target.batterySize = Utils.findRequiredViewAsType(source, R.id.battery_size, "field 'batterySize'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScootersAdapter.ViewHolder target = this.target;
    // Because target is cleared on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.distance = null;
    target.batterySize = null;
  }
}
