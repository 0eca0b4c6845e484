/*
 * Resolves the eleven widgets of a ride-history row by layout id and assigns each one to the
 * matching field of RideHistoryAdapter.ViewHolder. On unbind it sets all eleven back to null.
 * Every lookup is required, so a missing id or a view of the wrong class throws during
 * construction, with a message naming the field.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

public class RideHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RideHistoryAdapter.ViewHolder target;

  public RideHistoryAdapter$ViewHolder_ViewBinding(RideHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // RideHistoryAdapter.ViewHolder reads mRatingBar right after ButterKnife.bind to tint its star
    // layers. This lookup therefore has to succeed before that constructor can continue.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", AppCompatRatingBar.class);
    target.mVehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_icon, "field 'mVehicleIcon'", ImageView_.class);
    target.mVehicleId = Utils.findRequiredViewAsType(source, R.id.vehicle_id_tv, "field 'mVehicleId'", TextView_.class);
    target.mFleetNameTV = Utils.findRequiredViewAsType(source, R.id.fleet_name_tv, "field 'mFleetNameTV'", TextView_.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView_.class);
    target.mTimePeriodTv = Utils.findRequiredViewAsType(source, R.id.time_period_tv, "field 'mTimePeriodTv'", TextView_.class);
    target.mCoastTv = Utils.findRequiredViewAsType(source, R.id.coast_tv, "field 'mCoastTv'", TextView_.class);
    target.mDistanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'mDistanceTv'", TextView_.class);
    target.mDistanceUOMTv = Utils.findRequiredViewAsType(source, R.id.distance_uom_tv, "field 'mDistanceUOMTv'", TextView_.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView_.class);
    target.mPointsTv = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'mPointsTv'", TextView_.class);
  }

  @Override
  public void unbind() {
    RideHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind throw instead of repeating
    // the nulling.
    this.target = null;

    target.mRatingBar = null;
    target.mVehicleIcon = null;
    target.mVehicleId = null;
    target.mFleetNameTV = null;
    target.mDateTv = null;
    target.mTimePeriodTv = null;
    target.mCoastTv = null;
    target.mDistanceTv = null;
    target.mDistanceUOMTv = null;
    target.mTimeTv = null;
    target.mPointsTv = null;
  }
}
