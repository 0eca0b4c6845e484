/*
 * Shows one station in a dialog: its address, dock count, how many vehicles it holds and a list of
 * its e-bikes followed by its bikes. The station, status, context and action listener come from
 * the four-argument constructor and are kept only in fields, so a dialog rebuilt without them
 * closes itself. Vehicle actions tapped in the list come back through this dialog's
 * IVehicleDialogActionsListener methods, which pass them on to the caller's listener and then
 * close the dialog.
 */
package com.beldevia.whitelabel.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.ParkingVehiclesAdapter;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.interfaces.IVehicleDialogActionsListener;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.TextView_;

public class ParkingDialog extends AppDialog implements IVehicleDialogActionsListener {

  @BindView(R.id.address_tv)
  TextView addressTv;
  @BindView(R.id.station_name_tv)
  TextView stationNameTv;
  @BindView(R.id.dock_count)
  TextView_ dockCount;
  @BindView(R.id.vehicles_count)
  TextView_ vehiclesCount;
  @BindView(R.id.vehicles_list_rv)
  RecyclerView recyclerView;

  private UserManager userManager;

  /**
   * Not saved to the bundle, so after the system recreates the dialog these are null or 0.
   */
  private Station mStation;
  private Context mContext;
  private RecyclerView.LayoutManager layoutManager;
  private ParkingVehiclesAdapter adapter;
  private IVehicleDialogActionsListener mListener;
  private int mStatus;

  /**
   * For the system, which recreates a shown dialog (after a turn or a restore) this way; it has no
   * station then, so it closes.
   */
  public ParkingDialog() {
  }

  public ParkingDialog(Context context, Station station, int status, IVehicleDialogActionsListener listener) {
    this.mContext = context;
    this.mStation = station;
    this.mStatus = status;
    this.mListener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreateView checks the same condition and returns no view, so nothing is built for an empty
    // dialog.
    if (mStation == null) dismiss();
    adapter = new ParkingVehiclesAdapter(mContext, this, mStatus);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mStation == null) return null;
    View view = inflater.inflate(R.layout.multiple_vehicle_details_new, container, false);
    ButterKnife.bind(this, view);
    // A transparent window lets the layout's own background show; the dialog sits at the top,
    // centered across.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    userManager = App.getInstance().getUserManager();
    setStation(mStation);
    return view;
  }

  private void setStation(Station station) {
    // The address row is hidden when the address is null or empty.
    if (station.getAddress() != null && !station.getAddress().isEmpty()) {
      addressTv.setVisibility(View.VISIBLE);
      addressTv.setText(station.getAddress());
    } else {
      addressTv.setVisibility(View.GONE);
    }
    dockCount.setText(String.valueOf(station.getSlotCount()));
    // Counts both lists, for example 3 e-bikes and 2 bikes show 5; both lists must be non-null.
    vehiclesCount.setText(String.valueOf(station.getEbikesArray().size() + station.getBikesArray().size()));
    stationNameTv.setText(station.getName());

    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.addItemDecoration(new DividerItemDecoration(1));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // E-bikes go in first, so they head the list.
    adapter.addAll(station.getEbikesArray());
    adapter.addAll(station.getBikesArray());

    // Reads profile.json into UserManager's cache if it is not loaded yet; the returned profile is
    // not used here.
    getApp().getUserManager().getProfile();
  }

  /**
   * Each action is passed on first and the dialog closes only after the listener returns.
   */
  @Override
  public void onRing(Vehicle vehicle) {
    mListener.onRing(vehicle);
    this.dismiss();
  }

  @Override
  public void onReportMissing(Vehicle vehicle) {
    mListener.onReportMissing(vehicle);
    this.dismiss();
  }

  @Override
  public void onVehicleReserve(Vehicle vehicle) {
    mListener.onVehicleReserve(vehicle);
    this.dismiss();
  }
}
