/*
 * Shows one vehicle's details in a dialog pinned to the top of the screen: type label and image,
 * battery bar, remaining distance, the signed-in user's prices for that vehicle type and fleet,
 * the fleet name, and actions to reserve, show a route, ring or report the vehicle missing. The
 * constructor stores the vehicle, a status and two listeners. onCreate closes the dialog when
 * there is no vehicle. onCreateView inflates and binds the layout, styles the window and then
 * fills every view through updateSingleView, which reads the user profile from UserManager. The
 * Reserve, Ring and Report-missing actions forward the vehicle to IVehicleDialogActionsListener
 * and then close the dialog; the route action goes to RouteListener and leaves the dialog open;
 * with no listener, a toast is shown instead.
 */
package com.beldevia.whitelabel.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.interfaces.IVehicleDialogActionsListener;
import com.beldevia.whitelabel.interfaces.RouteListener;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.Rate;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class SingleVehicleDialog extends AppDialog {
    /**
     * ButterKnife fills these view fields in onCreateView, so they are null until then.
     */
    @BindView(R.id.battery_level) ProgressBar mBatteryLevelPB;
    @BindView(R.id.singlePricePanel) LinearLayout singlePricePanel;
    @BindView(R.id.minute_price_panel) LinearLayout minutePricePanel;
    @BindView(R.id.singleScanPrice) TextView singleScanPrice;
    @BindView(R.id.singlePriceValue) TextView singleMinutePrice;
    @BindView(R.id.singlePer) TextView priceMinutesCountTV;
    @BindView(R.id.thunder) ImageView_ mThunderIconIV;
    @BindView(R.id.distance_layout) LinearLayout distanceLayout;
    @BindView(R.id.vehicle_type) TextView_ mVehicleTypeTV;
    @BindView(R.id.reserve) VButton reserveVBT;
    @BindView(R.id.bike_image) ImageView_ bikeImage;
    @BindView(R.id.distance) TextView_ distanceTV;
    @BindView(R.id.vehicle_name) TextView vehicleName;
    @BindView(R.id.fleet_name) TextView fleetNameTV;
    @BindView(R.id.route) VButton showRoute;
    /**
     * Fetched in onCreate and used only by the long-press copy on the vehicle name.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private UserManager userManager;
    private Context mContext;
    private Vehicle mVehicle;
    /**
     * A value of 1 disables the reserve button and skips all reserve and route wiring in
     * updateSingleView.
     */
    private int mStatus;
    private IVehicleDialogActionsListener mListener;
    /**
     * Null when the dialog is recreated through the no-argument constructor; the route click then
     * only shows a toast.
     */
    private final RouteListener mRouteListener;

    /**
     * For the system, which recreates a shown dialog (after a turn or a restore) this way; it has
     * no vehicle then, so it closes.
     */
    public SingleVehicleDialog() {
        // All collaborators are null here, so onCreate dismisses and onCreateView returns no view.
        this(null, null, 0, null, null);
    }

    /**
     * Nothing is checked here; the context is used only for toasts when a listener is missing.
     */
    public SingleVehicleDialog(Context context, Vehicle vehicle, int status,
            IVehicleDialogActionsListener listener, RouteListener routeListener) {
        mContext = context;
        mVehicle = vehicle;
        mStatus = status;
        mListener = listener;
        mRouteListener = routeListener;
    }

    @OnClick(R.id.report_missing)
    void reportMissing() {
        // The dialog is dismissed whether or not a listener was set.
        if (mListener != null) {
            mListener.onReportMissing(mVehicle);
        } else {
            Toast.makeText(mContext, "did not set listener", Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @OnClick(R.id.ring)
    public void ringFromRingButton() {
        if (mListener != null) {
            mListener.onRing(mVehicle);
        } else {
            Toast.makeText(mContext, "did not set listener", Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dismiss is requested, but onCreate still goes on to fetch the clipboard; onCreateView is
        // what stops the null vehicle from reaching updateSingleView.
        if (mVehicle == null) dismiss();
        myClipboard = (ClipboardManager) getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null skips inflation, so updateSingleView, which reads the vehicle without a
        // null check, never runs without one.
        if (mVehicle == null) return null;
        View view = inflater.inflate(R.layout.single_bike_details, container, false);
        // Binding must come before updateSingleView, which writes to the bound views.
        ButterKnife.bind(this, view);
        // The transparent window background lets the layout's own shape show, and the dialog sits
        // at the top centre instead of the middle.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Must be set before updateSingleView, which reads the profile from it.
        userManager = App.getInstance().getUserManager();
        updateSingleView(mVehicle);

        // The battery bar's drawable must be a LayerDrawable with progress and background layers,
        // and the background layer must be a GradientDrawable; otherwise these casts throw. The
        // progress is tinted in the primary colour, and the track becomes white with a 3-pixel
        // primary-colour outline.
        LayerDrawable progressBarDrawable = (LayerDrawable) mBatteryLevelPB.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(Util.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        Drawable backgroundDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.background);
        ((GradientDrawable) backgroundDrawable).setColor(Color.WHITE);
        ((GradientDrawable) backgroundDrawable).setStroke(3, Util.getPrimaryColor()); //width in pixels and color

        // A long press copies the shown name as plain text labelled "text". Returning true marks
        // the long press as handled.
        vehicleName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String vehicleNameText = vehicleName.getText().toString();
                myClip = ClipData.newPlainText("text", vehicleNameText);
                myClipboard.setPrimaryClip(myClip);

                Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        return view;
    }

    private void updateSingleView(Vehicle vehicle) {
        // With a maximum of 100, the power level set below is read as a percentage.
        mBatteryLevelPB.setMax(100);
        User user = userManager.getProfile();

        // The charger flag alone decides whether the thunder icon and the distance row appear,
        // whatever the vehicle type.
        if (vehicle.isHaveCharger()) {
            mThunderIconIV.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);
        } else {
            mThunderIconIV.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
        }

        // vehicle type codes: 5 and 20 bike, 10 electric bike, 15 electric scooter
        switch (vehicle.getType()) {
            case 5:
            case 20:
                mVehicleTypeTV.setText(R.string.bike_name);
                bikeImage.setVectorSource(R.drawable.icon_bike_big);
                // Plain bikes have no battery, so the bar is hidden.
                mBatteryLevelPB.setVisibility(View.GONE);

                // With no profile or no rate list, both price panels are hidden.
                if (user == null || user.getRates() == null) {
                    singlePricePanel.setVisibility(View.GONE);
                    minutePricePanel.setVisibility(View.GONE);
                } else {
                    boolean isPriceDialogNeedToBeShown = false;

                    // Only the first rate whose vehicle type equals this vehicle's type and whose
                    // fleet equals the vehicle's fleet fills the texts; the break ignores later
                    // matches.
                    for (Rate rate : user.getRates()) {
                        if (rate.getVehicleType() == vehicle.getType() && vehicle.getFleet().equals(rate.getFleet())) {
                            isPriceDialogNeedToBeShown = true;
                            minutePricePanel.setVisibility(View.VISIBLE);
                            String price = StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency());
                            singleMinutePrice.setText(price);
                            String scanPrice = StringUtils.convertPriceDoubleToString(rate.getScanPrice(), rate.getCurrency());
                            singleScanPrice.setText(scanPrice);
                            // The ride-minute count fills the string resource as text, so a rate
                            // with 15 minutes passes "15".
                            String formattedString = getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute()));
                            priceMinutesCountTV.setText(formattedString);
                            break;
                        }
                    }

                    // Visibility is decided once after the loop: both panels show only if a rate
                    // matched.
                    if (isPriceDialogNeedToBeShown) {
                        singlePricePanel.setVisibility(View.VISIBLE);
                        minutePricePanel.setVisibility(View.VISIBLE);
                    } else {
                        singlePricePanel.setVisibility(View.GONE);
                        minutePricePanel.setVisibility(View.GONE);
                    }
                }

                break;
            case 10:
                mVehicleTypeTV.setText(R.string.ebike_name);
                // Remaining meters are divided by 1000 in integer arithmetic, so 2,750 m gives 2
                // and 999 m gives 0; a null value also gives 0.
                int eBikeRemainingKMS = 0;
                if (vehicle.getRemainingMeters() != null) {
                    eBikeRemainingKMS = vehicle.getRemainingMeters() / 1000;
                }
                // Shown in the unit from settings, appended directly after the number with no
                // separator.
                distanceTV.setText((int) Util.getMeasuredDistance(eBikeRemainingKMS) + App.getInstance().getSettings().getUOM());
                // Util.getMeasuredDistance converts the kilometres, and the cast drops any
                // fraction before the unit is appended.
                bikeImage.setVectorSource(R.drawable.icon_electric_bike_big);
                // The power level goes straight into the bar, whose maximum of 100 was set at the
                // top.
                mBatteryLevelPB.setProgress(vehicle.getPowerLevel());

                if (user == null || user.getRates() == null) {
                    singlePricePanel.setVisibility(View.GONE);
                    minutePricePanel.setVisibility(View.GONE);
                } else {
                    boolean isPriceDialogNeedToBeShown = false;

                    // Same first-match rule as for bikes; panel visibility is set only after the
                    // loop.
                    for (Rate rate : user.getRates()) {
                        if (rate.getVehicleType() == vehicle.getType() && vehicle.getFleet().equals(rate.getFleet())) {
                            isPriceDialogNeedToBeShown = true;
                            String price = StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency());
                            singleMinutePrice.setText(price);
                            String scanPrice = StringUtils.convertPriceDoubleToString(rate.getScanPrice(), rate.getCurrency());
                            singleScanPrice.setText(scanPrice);
                            String formattedString = getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute()));
                            priceMinutesCountTV.setText(formattedString);
                            break;
                        }
                    }
                    if (isPriceDialogNeedToBeShown) {
                        singlePricePanel.setVisibility(View.VISIBLE);
                        minutePricePanel.setVisibility(View.VISIBLE);
                    } else {
                        singlePricePanel.setVisibility(View.GONE);
                        minutePricePanel.setVisibility(View.GONE);
                    }
                }

                break;
            // Same as the electric bike except for the label and the image.
            case 15:
                mVehicleTypeTV.setText(R.string.scooter_name);
                int scooterRemainingKMS = 0;
                if (vehicle.getRemainingMeters() != null) {
                    scooterRemainingKMS = vehicle.getRemainingMeters() / 1000;
                }
                distanceTV.setText((int) Util.getMeasuredDistance(scooterRemainingKMS) + App.getInstance().getSettings().getUOM());
                bikeImage.setVectorSource(R.drawable.icon_scooter_big);
                mBatteryLevelPB.setProgress(vehicle.getPowerLevel());

                if (user == null || user.getRates() == null) {
                    singlePricePanel.setVisibility(View.GONE);
                    minutePricePanel.setVisibility(View.GONE);
                } else {
                    boolean isPriceDialogNeedToBeShown = false;

                    for (Rate rate : user.getRates()) {
                        if (rate.getVehicleType() == vehicle.getType() && vehicle.getFleet().equals(rate.getFleet())) {
                            isPriceDialogNeedToBeShown = true;
                            String price = StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency());
                            singleMinutePrice.setText(price);
                            String scanPrice = StringUtils.convertPriceDoubleToString(rate.getScanPrice(), rate.getCurrency());
                            singleScanPrice.setText(scanPrice);
                            String formattedString = getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute()));
                            priceMinutesCountTV.setText(formattedString);
                            break;
                        }
                    }
                    if (isPriceDialogNeedToBeShown) {
                        singlePricePanel.setVisibility(View.VISIBLE);
                        minutePricePanel.setVisibility(View.VISIBLE);
                    } else {
                        singlePricePanel.setVisibility(View.GONE);
                        minutePricePanel.setVisibility(View.GONE);
                    }
                }

                break;
            // For an unknown type, the scooter image is used and the distance and prices are
            // hidden; the type label and the battery bar are left as the layout defines them.
            default:
                bikeImage.setVectorSource(R.drawable.icon_scooter_big);
                distanceTV.setVisibility(View.GONE);
                singlePricePanel.setVisibility(View.GONE);
                minutePricePanel.setVisibility(View.GONE);
        }

        vehicleName.setText(vehicle.getName());

        // The fleet name shows only when the profile lists a fleet with the vehicle's fleet id.
        if (user == null) {
            fleetNameTV.setVisibility(View.GONE);
        } else {
            Fleet fleet = user.getFleetById(vehicle.getFleet());
            if (fleet != null) {
                fleetNameTV.setText(fleet.getName());
                fleetNameTV.setVisibility(View.VISIBLE);
            } else {
                fleetNameTV.setVisibility(View.GONE);
            }
        }

        // With status 1, the reserve button is only disabled; its text, click handler and the
        // route button's visibility and click handler are left as they are.
        if (mStatus == 1) {
            reserveVBT.setEnabled(false);
        } else {
            // state 35: vehicle already reserved
            if (vehicle.getState() == 35) {
                // A reserved vehicle gets a disabled "reserved" button; the route button is not
                // configured on this path either.
                reserveVBT.setEnabled(false);
                reserveVBT.setText(R.string.reserved);
            } else {
                reserveVBT.setEnabled(true);
                reserveVBT.setText(R.string.reserve);
                // Reserving forwards the vehicle and then closes the dialog, even without a
                // listener.
                reserveVBT.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onVehicleReserve(mVehicle);
                    } else {
                        Toast.makeText(mContext, "did not set listener", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                });

                // The route button shows only when the user's fleet for this vehicle asks for
                // directions to be drawn.
                if (user == null) {
                    showRoute.setVisibility(View.GONE);
                } else {
                    Fleet fleet = user.getFleetById(vehicle.getFleet());
                    if (fleet != null) {
                        if (fleet.isShouldDrawDirection()) {
                            showRoute.setVisibility(View.VISIBLE);
                        } else {
                            showRoute.setVisibility(View.GONE);
                        }
                    } else {
                        showRoute.setVisibility(View.GONE);
                    }
                }
                // The button stops taking clicks, and any old route is removed before the new one
                // is requested; nothing here makes the button clickable again, and the dialog
                // stays open.
                showRoute.setOnClickListener(v -> {
                    if (mRouteListener != null) {
                        showRoute.setClickable(false);
                        mRouteListener.removeRoute();
                        mRouteListener.showRoute(mVehicle);
                    } else {
                        Toast.makeText(mContext, "did not set listener", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
