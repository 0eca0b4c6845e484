/*
 * Offers three kinds of problem report (a broken vehicle, wrong parking or another issue) and
 * opens ReportProblemFragment with a report type and a vehicle type. Wrong parking and other
 * issues go straight there with no vehicle type. A broken vehicle needs one, taken from the
 * profile's only vehicle type or picked in a dialog listing bike and scooter as the profile
 * allows. The action bar is hidden when the view is made, and a close button navigates back.
 */
package com.beldevia.whitelabel.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.helpers.BundleBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReportAProblemFragment extends AppFragment {
    @BindView(R.id.broken_vehicle_layout)
    RelativeLayout mBrokenVehicleLayout;
    @BindView(R.id.issues_layout)
    RelativeLayout mIssuesLayout;
    @BindView(R.id.wrong_parking_layout)
    RelativeLayout mWrongParkingLayout;
    protected UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("report problem");
        setName(R.string.drawer_menu_report_problem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_a_problem, container, false);
        ButterKnife.bind(this, view);
        setupToolBar();
        // Set here, before any click handler can read the profile.
        userManager = App.getInstance().getUserManager();
        return view;
    }


    private void setupToolBar() {
        // Hides the host activity's action bar; close_btn calls navigateBack in its place.
        getAppActivity().getSupportActionBar().hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @OnClick(R.id.close_btn)
    public void close() {
        navigateBack();
    }

    @OnClick(R.id.broken_vehicle_layout)
    public void onBrokenVehicleLayoutClick() {
        List<String> vehiclesName = new ArrayList<>();
        // vehiclesName mirrors the adapter entry for entry, so the dialog's clicked position also
        // indexes vehiclesName.
        ArrayAdapter<String> vehiclesAdapter =
                new ArrayAdapter<String>(getContext(),
                        R.layout.dialog_list_item);
        // Ensures types 5, 10 and 20 add only one bike entry between them.
        boolean hasBike = false;
        if (userManager.getProfile() != null && userManager.getProfile().getAvailableVehicleTypes() != null && userManager.getProfile().getAvailableVehicleTypes().size() != 0) {
            // With one available type the dialog is skipped: type 15 reports as scooter (15) and
            // every other single type as bike (5), so a profile with only type 20 gives 5.
            if (userManager.getProfile().getAvailableVehicleTypes().size() == 1) {
                goToReport(5, userManager.getProfile().getAvailableVehicleTypes().iterator().next() == 15 ? 15 : 5);
                return;
            }
            for (int type : userManager.getProfile().getAvailableVehicleTypes()) {
                switch (type) {
                    case 5:
                    case 10:
                    case 20:
                        // all bike-like types share a single "bike" entry
                        if (!hasBike) {
                            vehiclesName.add(getResources().getString(R.string.bike));
                            vehiclesAdapter.add(getResources().getString(R.string.bike));
                            hasBike = true;
                        }
                        break;
                    case 15:
                        vehiclesName.add(getResources().getString(R.string.scooter));
                        vehiclesAdapter.add(getResources().getString(R.string.scooter));
                        break;
                    default:
                        break;
                }

            }
        } else {
            // A missing profile, a missing type list or an empty one offers both bike and scooter.
            vehiclesName.add(getResources().getString(R.string.bike));
            vehiclesName.add(getResources().getString(R.string.scooter));
            vehiclesAdapter.add(getResources().getString(R.string.bike));
            vehiclesAdapter.add(getResources().getString(R.string.scooter));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select);
        builder.setAdapter(
                vehiclesAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked entry's name gives the vehicle type: the scooter entry 15,
                        // the bike entry 5.
                        goToReport(5, vehiclesName.get(which).equals(getResources().getString(R.string.scooter)) ? 15 : 5);
                    }
                });
        builder.show();
    }

    private void goToReport(int reportType, Integer vehicleType) {
        // reportType is 5 for a broken vehicle, 10 for wrong parking and 15 for other issues; a
        // null vehicleType is sent as -1.
        navigate(ReportProblemFragment.class, new BundleBuilder().putInt("REPORT_TYPE", reportType).putInt("VEHICLE_TYPE", vehicleType == null ? -1 : vehicleType).toBundle());
    }

    @OnClick(R.id.wrong_parking_layout)
    void onWrongParkingLayoutClick() {
        goToReport(10, null);
    }

    @OnClick(R.id.issues_layout)
    void onIssueLayoutClick() {
        goToReport(15, null);
    }

    @Override
    public boolean onBackPressed() {
        // Navigates home first and then returns the base class's result.
        navigateHome();
        return super.onBackPressed();
    }
}
