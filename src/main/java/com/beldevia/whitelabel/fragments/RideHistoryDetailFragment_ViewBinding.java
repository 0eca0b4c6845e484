/*
 * Binds the ride-detail fragment's rating bar, icons, text views and two clickable layouts to
 * views found in a given root view. The broken-vehicle layout routes clicks to
 * onBrokenVehicleLayoutClick, and the issues layout routes clicks to onIssueLayoutClick. Both
 * clickable views are also kept in private fields so that unbind can remove their listeners.
 * unbind nulls every bound field in the fragment and may be called once; a second call throws
 * IllegalStateException.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

public class RideHistoryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its null state is what detects a repeated unbind.
   */
  private RideHistoryDetailFragment target;

  /**
   * Kept only so that unbind can detach the broken-vehicle layout's listener.
   */
  private View view7f0a0090;

  /**
   * Kept only so that unbind can detach the issues layout's listener.
   */
  private View view7f0a0118;

  public RideHistoryDetailFragment_ViewBinding(final RideHistoryDetailFragment target,
      View source) {
    this.target = target;

    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", AppCompatRatingBar.class);
    target.mVehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_icon, "field 'mVehicleIcon'", ImageView_.class);
    target.mVehicleId = Utils.findRequiredViewAsType(source, R.id.vehicle_id_tv, "field 'mVehicleId'", TextView_.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView_.class);
    target.mTimePeriodTv = Utils.findRequiredViewAsType(source, R.id.time_period_tv, "field 'mTimePeriodTv'", TextView_.class);
    target.mCoastTv = Utils.findRequiredViewAsType(source, R.id.coast_tv, "field 'mCoastTv'", TextView_.class);
    target.mDistanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'mDistanceTv'", TextView_.class);
    target.mDistanceUOMTv = Utils.findRequiredViewAsType(source, R.id.distance_uom_tv, "field 'mDistanceUOMTv'", TextView_.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView_.class);
    target.mPointsTv = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'mPointsTv'", TextView_.class);
    target.mArrowIcon = Utils.findRequiredViewAsType(source, R.id.arrow_icon, "field 'mArrowIcon'", ImageView.class);
    // The untyped lookup lets the same view be cast into the field and also receive the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.broken_vehicle_layout, "field 'mBrokenVehicleLayout' and method 'onBrokenVehicleLayoutClick'");
    target.mBrokenVehicleLayout = Utils.castView(view, R.id.broken_vehicle_layout, "field 'mBrokenVehicleLayout'", RelativeLayout.class);
    view7f0a0090 = view;
    // The listener captures the fragment, so the view keeps it reachable until unbind clears the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrokenVehicleLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.issues_layout, "field 'mIssuesLayout' and method 'onIssueLayoutClick'");
    target.mIssuesLayout = Utils.castView(view, R.id.issues_layout, "field 'mIssuesLayout'", RelativeLayout.class);
    view7f0a0118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueLayoutClick();
      }
    });
    // A plain typed lookup is enough here because the fleet name view has no click handler.
    target.mFleetName = Utils.findRequiredViewAsType(source, R.id.fleet_name_tv, "field 'mFleetName'", TextView_.class);
  }

  @Override
  public void unbind() {
    RideHistoryDetailFragment target = this.target;
    // This check makes a second unbind fail loudly instead of hitting the already-nulled views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these leaves the fragment holding no references into the old view hierarchy.
    target.mRatingBar = null;
    target.mVehicleIcon = null;
    target.mVehicleId = null;
    target.mDateTv = null;
    target.mTimePeriodTv = null;
    target.mCoastTv = null;
    target.mDistanceTv = null;
    target.mDistanceUOMTv = null;
    target.mTimeTv = null;
    target.mPointsTv = null;
    target.mArrowIcon = null;
    target.mBrokenVehicleLayout = null;
    target.mIssuesLayout = null;
    target.mFleetName = null;

    // Detaching the listeners removes the remaining references from the views back to the
    // fragment.
    view7f0a0090.setOnClickListener(null);
    view7f0a0090 = null;
    view7f0a0118.setOnClickListener(null);
    view7f0a0118 = null;
  }
}
