/*
 * Binds the ReportAProblemFragment layout. The three report rows are stored in the fragment's
 * fields and each gets a debounced click listener that calls its handler, while the close button
 * gets a listener only. unbind clears the three fields and all four listeners, and it may run only
 * once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class ReportAProblemFragment_ViewBinding implements Unbinder {
  private ReportAProblemFragment target;

  /**
   * The four view fields keep the clicked views so unbind can detach their listeners, including
   * close_btn, which has no field in the fragment.
   */
  private View view2131296516;

  private View view2131296990;

  private View view2131296510;

  private View view2131296351;

  public ReportAProblemFragment_ViewBinding(final ReportAProblemFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method in the error thrown when the id is missing;
    // castView then checks that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.broken_vehicle_layout, "field 'mBrokenVehicleLayout' and method 'onBrokenVehicleLayoutClick'");
    target.mBrokenVehicleLayout = Utils.castView(view, R.id.broken_vehicle_layout, "field 'mBrokenVehicleLayout'", RelativeLayout.class);
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrokenVehicleLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wrong_parking_layout, "field 'mWrongParkingLayout' and method 'onWrongParkingLayoutClick'");
    target.mWrongParkingLayout = Utils.castView(view, R.id.wrong_parking_layout, "field 'mWrongParkingLayout'", RelativeLayout.class);
    view2131296990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWrongParkingLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.issues_layout, "field 'mIssuesLayout' and method 'onIssueLayoutClick'");
    target.mIssuesLayout = Utils.castView(view, R.id.issues_layout, "field 'mIssuesLayout'", RelativeLayout.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueLayoutClick();
      }
    });
    // close_btn is looked up only for its listener, so it gets no castView call and no fragment
    // field.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the fragment's fields can be nulled after this.target is cleared; a
    // repeated unbind throws.
    ReportAProblemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrokenVehicleLayout = null;
    target.mWrongParkingLayout = null;
    target.mIssuesLayout = null;

    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296990.setOnClickListener(null);
    view2131296990 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
  }
}
