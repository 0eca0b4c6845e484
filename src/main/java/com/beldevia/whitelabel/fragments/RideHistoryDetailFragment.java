/*
 * Shows one completed ride and lets the user report a problem with it. The ride shown includes its
 * vehicle icon and name, fleet, start and end times, rating, distance, duration, cost, calories
 * and a map with start and finish markers. The list screen pushes the ride to the app bus, and
 * onCreate pops it from there. onCreateView binds views with ButterKnife and then either fills
 * them through bind or navigates back when no ride was waiting. bind ends with drawMap, which
 * places the markers once the child map fragment delivers its map. The UserViewModel observed in
 * onActivityCreated only dismisses the loading dialog and shows error snackbars.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.RideHistory;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RideHistoryDetailFragment extends AppFragment {

    /**
     * Comes from the bus in onCreate; when it is null, onCreateView navigates back without calling
     * bind.
     */
    private RideHistory ride;
    private UserViewModel userViewModel;

    @BindView(R.id.ratingBar)
    AppCompatRatingBar mRatingBar;
    @BindView(R.id.vehicle_icon)
    ImageView_ mVehicleIcon;
    @BindView(R.id.vehicle_id_tv)
    TextView_ mVehicleId;
    @BindView(R.id.date_tv)
    TextView_ mDateTv;
    @BindView(R.id.time_period_tv)
    TextView_ mTimePeriodTv;
    @BindView(R.id.coast_tv)
    TextView_ mCoastTv;
    @BindView(R.id.distance_tv)
    TextView_ mDistanceTv;
    @BindView(R.id.distance_uom_tv)
    TextView_ mDistanceUOMTv;
    @BindView(R.id.time_tv)
    TextView_ mTimeTv;
    @BindView(R.id.points_tv)
    TextView_ mPointsTv;
    @BindView(R.id.arrow_icon)
    ImageView mArrowIcon;
    @BindView(R.id.broken_vehicle_layout)
    RelativeLayout mBrokenVehicleLayout;
    @BindView(R.id.issues_layout)
    RelativeLayout mIssuesLayout;
    @BindView(R.id.fleet_name_tv)
    TextView_ mFleetName;

    /**
     * A new formatter is built on each call using the configuration's current locale; "hh:mm a"
     * gives 12-hour time, such as 02:05 PM.
     */
    private DateFormat getTimeFormat() {
        Locale loc = getResources().getConfiguration().locale;
        return new SimpleDateFormat("hh:mm a", loc);
    }

    /**
     * Full weekday name, full month name and day of month without a leading zero, with names in
     * the configuration locale.
     */
    private DateFormat getDateFormat() {
        Locale loc = getResources().getConfiguration().locale;
        return new SimpleDateFormat("EEEE, MMMM d", loc);
    }

    @OnClick(R.id.issues_layout)
    void onIssueLayoutClick() {
        // Passes report type 15 and vehicle type -1, so the report carries no vehicle type.
        goToReport(15, -1);
    }

    @OnClick(R.id.broken_vehicle_layout)
    public void onBrokenVehicleLayoutClick() {
        // A ride without a vehicle reports with no vehicle type, as the issues layout does.
        goToReport(5, ride.getVehicle() != null ? ride.getVehicle().getType() : -1);
    }

    /**
     * ReportProblemFragment reads these three extras. The vehicle code comes from the ride's
     * vehicle; a ride without one passes none, so the report screen lets the user scan it.
     */
    private void goToReport(int reportType, int vehicleType) {
        navigate(ReportProblemFragment.class, new BundleBuilder()
                .putInt("REPORT_TYPE", reportType)
                .putInt("VEHICLE_TYPE", vehicleType)
                .putString("VEHICLE_CODE", ride.getVehicle() != null ? ride.getVehicle().getVehicleCode() : null)
                .toBundle());
    }

    /**
     * Requires a non-null ride and bound views; onCreateView calls it only after ButterKnife.bind
     * and only when ride is set.
     */
    public void bind() {
        // A ride without a vehicle is treated as type 5, so it shows the bike icon; any unlisted
        // type also falls back to the bike icon.
        switch (ride.getVehicle() != null ? ride.getVehicle().getType() : 5) {
            case 5:
                mVehicleIcon.setVectorSource(R.drawable.icon_bike);
                break;
            case 10:
                mVehicleIcon.setVectorSource(R.drawable.icon_electric_bike);
                break;
            case 15:
                mVehicleIcon.setVectorSource(R.drawable.icon_electric_scooter);
                break;
            default:
                mVehicleIcon.setVectorSource(R.drawable.icon_bike);
        }

        mVehicleId.setText(ride.getVehicle() == null ? "" : ride.getVehicle().getName());
        // If the profile has no fleet with this id, the fleet name view keeps whatever text the
        // layout gave it.
        Fleet fleet = getApp().getUserManager().getProfile().getFleetById(ride.getFleet());
        if (fleet != null) {
            mFleetName.setText(fleet.getName());
        }
        String time = "";
        String date = "";
        // A missing start date leaves both date and start time empty; a missing end date leaves
        // the period as, for example, "02:05 PM-".
        if (ride.getStartDate() != null) {
            time = getTimeFormat().format(ride.getStartDate());
            date = getDateFormat().format(ride.getStartDate());
        }
        mDateTv.setText(date);
        String timeTo = "";
        if (ride.getEndDate() != null) {
            timeTo = getTimeFormat().format(ride.getEndDate());
        }
        mTimePeriodTv.setText(time + "-" + timeTo);

        if (ride.getFeedbackStar() != null) {
            // intValue truncates, so a 3.7 rating shows as 3 stars; no rating shows 0.
            mRatingBar.setRating(ride.getFeedbackStar().intValue());
        } else {
            mRatingBar.setRating(0);
        }

        float distanceFloat = ride.getDistance();

        // The distance is converted by Util.getMeasuredDistance, then formatted, followed by the
        // unit and a separator dot, so the text runs on into the next view.
        String distanceFormatted = Util.getFormater().format(Util.getMeasuredDistance(distanceFloat)) + " " + App.getInstance().getSettings().getUOM() + "  ∙ ";
        mDistanceTv.setText(distanceFormatted);
        mDistanceUOMTv.setText(getActivity().getString(R.string.distance, App.getInstance().getSettings().getUOM()));

        if (ride.getDuration() != null) {
            float durationSeconds = ride.getDuration().longValue();
            String durationText;
            // Below 59 the raw duration value is shown with " sec". From 59 up it uses minutes and
            // seconds, so 45 shows "45 sec", 59 shows "00m 59s" and 3725 shows "01h 02m 05s".
            if (durationSeconds < 59) {
                durationText = ride.getDuration() + " sec";
            } else {
                durationText = getDurationString(Math.round(durationSeconds));
            }

            mTimeTv.setText(durationText);
        }

        // -1 marks a ride covered by the user's plan
        if (ride.getCost().floatValue() != -1) {
            // The cost is printed with String.valueOf, without currency or rounding.
            mCoastTv.setText(String.valueOf(ride.getCost()));
        } else {
            mCoastTv.setText(R.string.in_plan);
        }
        mArrowIcon.setVisibility(View.GONE);

        // Calories are rounded to the nearest whole number; for example, 12.5 shows as 13.
        mPointsTv.setText(String.valueOf(Math.round(ride.getCalories().floatValue())));

        drawMap();
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops the hours part when it is zero. For
     * example, 3725 becomes 1, 2 and 5, giving "01h 02m 05s", and 125 gives "02m 05s".
     */
    private String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if (hours > 0) {
            return twoDigitString(hours) + "h " + twoDigitString(minutes) + "m " + twoDigitString(seconds) + "s";
        } else {
            return twoDigitString(minutes) + "m " + twoDigitString(seconds) + "s";
        }
    }

    /**
     * Numbers 0 to 9 get a leading zero, such as 7 becoming "07"; numbers of 10 and more are
     * returned unchanged.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the ride that RideHistoryFragment pushed as a sticky event just before navigating
        // here.
        ride = getApp().getBus().popSticky(RideHistory.class);
        setName(R.string.ride_complete);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Both observers use the view lifecycle, so they stop delivering once the view is
        // destroyed.
        userViewModel.getState().observe(getViewLifecycleOwner(), (state) -> {
            dismissLoadingDialog();
        });
        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), (errorMessage) -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(), getActivity(), errorMessage);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_ride_history_detail, container, false);
        ButterKnife.bind(this, view);
        if (ride != null) {
            bind();
        } else {
            // With no ride there is nothing to show, so the fragment leaves; the inflated view is
            // still returned to satisfy the lifecycle.
            navigateBack();
        }
        return view;
    }


    private void drawMap() {
        // The map is a child fragment declared in the inflated layout; if it is not found, no map
        // content is drawn.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);

        if (fragment != null) {
            fragment.getMapAsync((googleMap) -> {

                        // Coordinate index 0 is passed as latitude and index 1 as longitude to
                        // LatLng.
                        LatLng from = new LatLng(ride.getStartLocation().getCoordinates()[0], ride.getStartLocation().getCoordinates()[1]);
                        MarkerOptions startMarkerOptions = new MarkerOptions().position(from);
                        startMarkerOptions.icon(BitmapDescriptorFactory.fromResource((R.drawable.start)));

                        LatLng to = new LatLng(ride.getEndLocation().getCoordinates()[0], ride.getEndLocation().getCoordinates()[1]);
                        MarkerOptions endMarkerOptions = new MarkerOptions().position(to);
                        endMarkerOptions.icon(BitmapDescriptorFactory.fromResource((R.drawable.finish)));

                        // Clears any earlier markers so that repeated calls do not stack duplicate
                        // start and finish markers.
                        googleMap.clear();

                        LatLngBounds latLngBounds = LatLngBounds.builder().include(from).include(to).build();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // Padding is a quarter of the screen width on every side of the bounds;
                        // for example, a 1080 px wide screen gives 270 px.
                        int padding = (int) (width * 0.25);
                        // Screen width and height are passed explicitly, so the camera fit does
                        // not depend on the map view having been laid out.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding));
                        googleMap.addMarker(startMarkerOptions);
                        googleMap.addMarker(endMarkerOptions);
                    }
            );
        }
    }
}
