/*
 * Fills the vehicle row holder's view fields from the inflated row by id, and wires the ring
 * view's clicks to the holder's ring method. The ring view is kept in its own field so unbind can
 * detach that click listener after nulling the holder's fields. unbind can succeed only once per
 * instance.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class ParkingVehiclesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParkingVehiclesAdapter.ViewHolder target;

  private View ringView;

  public ParkingVehiclesAdapter$ViewHolder_ViewBinding(final ParkingVehiclesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'vehicleName'", TextView_.class);
    target.batteryLevelPB = Utils.findRequiredViewAsType(source, R.id.battery_level, "field 'batteryLevelPB'", ProgressBar.class);
    target.vehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_icon, "field 'vehicleIcon'", ImageView_.class);
    target.reserveBtn = Utils.findRequiredViewAsType(source, R.id.reserve_btn, "field 'reserveBtn'", VButton.class);
    // One lookup serves both the ringBtn field and the click handler. The same view is kept in
    // ringView so unbind can reach it after the holder's fields are nulled.
    view = Utils.findRequiredView(source, R.id.ring, "field 'ringBtn' and method 'ring'");
    target.ringBtn = Utils.castView(view, R.id.ring, "field 'ringBtn'", VButton.class);
    ringView = view;
    // ButterKnife's debouncing listener ignores clicks that follow right after an accepted one, so
    // a quick double tap calls ring only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ring();
      }
    });
    target.mReservedTV = Utils.findRequiredViewAsType(source, R.id.reserved_tv, "field 'mReservedTV'", TextView_.class);
  }

  @Override
  public void unbind() {
    ParkingVehiclesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleName = null;
    target.batteryLevelPB = null;
    target.vehicleIcon = null;
    target.reserveBtn = null;
    target.ringBtn = null;
    target.mReservedTV = null;

    // Removing the listener stops the view from calling into a holder that is no longer bound.
    ringView.setOnClickListener(null);
    ringView = null;
  }
}
