/*
 * Links ParkingDialog's five annotated view fields to the views with matching ids in the inflated
 * layout when ButterKnife.bind runs, and sets them back to null on unbind.
 */
package com.beldevia.whitelabel.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class ParkingDialog_ViewBinding implements Unbinder {
  private ParkingDialog target;

  public ParkingDialog_ViewBinding(final ParkingDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view has another type, so the layout and the fields
    // must stay in step.
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.stationNameTv = Utils.findRequiredViewAsType(source, R.id.station_name_tv, "field 'stationNameTv'", TextView.class);
    target.dockCount = Utils.findRequiredViewAsType(source, R.id.dock_count, "field 'dockCount'", TextView_.class);
    target.vehiclesCount = Utils.findRequiredViewAsType(source, R.id.vehicles_count, "field 'vehiclesCount'", TextView_.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.vehicles_list_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParkingDialog target = this.target;
    // Unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressTv = null;
    target.stationNameTv = null;
    target.dockCount = null;
    target.vehiclesCount = null;
    target.recyclerView = null;
  }
}
