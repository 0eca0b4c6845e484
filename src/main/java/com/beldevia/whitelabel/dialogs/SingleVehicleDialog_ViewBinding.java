/*
 * Connects SingleVehicleDialog to its inflated layout in ButterKnife's binder form. The
 * constructor finds each required view by id, casts it into the dialog's matching field and wires
 * the report-missing and ring buttons to the dialog's methods. unbind undoes all of this exactly
 * once. A required view that is missing or of the wrong type makes ButterKnife's lookup throw,
 * naming the field or method from the description string.
 */
package com.beldevia.whitelabel.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class SingleVehicleDialog_ViewBinding implements Unbinder {
  private SingleVehicleDialog target;

  /**
   * The report-missing view is kept so unbind can detach its click listener.
   */
  private View view7f090454;

  /**
   * The ring view is kept for the same reason.
   */
  private View view7f0904c3;

  public SingleVehicleDialog_ViewBinding(final SingleVehicleDialog target, View source) {
    this.target = target;

    View view;
    target.mBatteryLevelPB = Utils.findRequiredViewAsType(source, R.id.battery_level, "field 'mBatteryLevelPB'", ProgressBar.class);
    target.singlePricePanel = Utils.findRequiredViewAsType(source, R.id.singlePricePanel, "field 'singlePricePanel'", LinearLayout.class);
    target.minutePricePanel = Utils.findRequiredViewAsType(source, R.id.minute_price_panel, "field 'minutePricePanel'", LinearLayout.class);
    target.singleScanPrice = Utils.findRequiredViewAsType(source, R.id.singleScanPrice, "field 'singleScanPrice'", TextView.class);
    target.singleMinutePrice = Utils.findRequiredViewAsType(source, R.id.singlePriceValue, "field 'singleMinutePrice'", TextView.class);
    target.priceMinutesCountTV = Utils.findRequiredViewAsType(source, R.id.singlePer, "field 'priceMinutesCountTV'", TextView.class);
    target.mThunderIconIV = Utils.findRequiredViewAsType(source, R.id.thunder, "field 'mThunderIconIV'", ImageView_.class);
    target.distanceLayout = Utils.findRequiredViewAsType(source, R.id.distance_layout, "field 'distanceLayout'", LinearLayout.class);
    target.mVehicleTypeTV = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'mVehicleTypeTV'", TextView_.class);
    target.reserveVBT = Utils.findRequiredViewAsType(source, R.id.reserve, "field 'reserveVBT'", VButton.class);
    target.bikeImage = Utils.findRequiredViewAsType(source, R.id.bike_image, "field 'bikeImage'", ImageView_.class);
    target.distanceTV = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTV'", TextView_.class);
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'vehicleName'", TextView.class);
    target.fleetNameTV = Utils.findRequiredViewAsType(source, R.id.fleet_name, "field 'fleetNameTV'", TextView.class);
    target.showRoute = Utils.findRequiredViewAsType(source, R.id.route, "field 'showRoute'", VButton.class);
    // Method bindings need only a View, so findRequiredView is used without a type cast.
    view = Utils.findRequiredView(source, R.id.report_missing, "method 'reportMissing'");
    view7f090454 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not report
    // the vehicle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportMissing();
      }
    });
    view = Utils.findRequiredView(source, R.id.ring, "method 'ringFromRingButton'");
    view7f0904c3 = view;
    // The ring button uses the same debouncing, so one tap triggers one ring request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ringFromRingButton();
      }
    });
  }

  @Override
  public void unbind() {
    SingleVehicleDialog target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog drop its references to the destroyed views.
    target.mBatteryLevelPB = null;
    target.singlePricePanel = null;
    target.minutePricePanel = null;
    target.singleScanPrice = null;
    target.singleMinutePrice = null;
    target.priceMinutesCountTV = null;
    target.mThunderIconIV = null;
    target.distanceLayout = null;
    target.mVehicleTypeTV = null;
    target.reserveVBT = null;
    target.bikeImage = null;
    target.distanceTV = null;
    target.vehicleName = null;
    target.fleetNameTV = null;
    target.showRoute = null;

    // Removing the click listeners breaks the link from the views back to the binder and the
    // dialog.
    view7f090454.setOnClickListener(null);
    view7f090454 = null;
    view7f0904c3.setOnClickListener(null);
    view7f0904c3 = null;
  }
}
