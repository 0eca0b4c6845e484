/*
 * Runs the map screen: vehicles and stations as clustered markers, zone polygons and one route
 * line, plus a bottom panel that switches between ride, reservation and review. The panel depends
 * on the signed-in user's last ride and reservation. Data comes from three view models, whose
 * LiveData the onCreate observers turn into UI changes or a call to loadUser. loadUser fetches
 * user data, and updateUI redraws everything from the stored profile when the user view model
 * reports state 13. Scanning, unlocking and locking run on screens started for a result and end in
 * onActivityResult, while the vehicle and station dialogs call back through the listener methods.
 * mMode, the ride stopwatch and the reservation countdown are shared state that updateUI, the show
 * methods and onDestroy keep in step.
 */
package com.beldevia.whitelabel.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.VehiclePagerAdapter;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.core.RenderClusterInfoStationWindow;
import com.beldevia.whitelabel.core.RenderClusterInfoWindow;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.dialogs.ParkingDialog;
import com.beldevia.whitelabel.dialogs.SingleVehicleDialog;
import com.beldevia.whitelabel.fragments.BarCodeScannerFragment;
import com.beldevia.whitelabel.fragments.BikesFragment;
import com.beldevia.whitelabel.fragments.HelpAndSupportFragment;
import com.beldevia.whitelabel.fragments.LoadingCameraFragment;
import com.beldevia.whitelabel.fragments.LockBikeFragment;
import com.beldevia.whitelabel.fragments.MembershipFragment;
import com.beldevia.whitelabel.fragments.PaymentsFragment;
import com.beldevia.whitelabel.fragments.PhoneRegistrationFragment;
import com.beldevia.whitelabel.fragments.ReportAProblemFragment;
import com.beldevia.whitelabel.fragments.RideHistoryFragment;
import com.beldevia.whitelabel.fragments.ScootersFragment;
import com.beldevia.whitelabel.fragments.SettingsFragment;
import com.beldevia.whitelabel.fragments.WalletFragment;
import com.beldevia.whitelabel.interfaces.IVehicleDialogActionsListener;
import com.beldevia.whitelabel.interfaces.RouteListener;
import com.beldevia.whitelabel.launchers.ProfileLauncher;
import com.beldevia.whitelabel.models.ExtraMenuItemData;
import com.beldevia.whitelabel.models.FeedbackImprovement;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.Item;
import com.beldevia.whitelabel.models.MapZoneModel;
import com.beldevia.whitelabel.models.Rate;
import com.beldevia.whitelabel.models.ReservedVehicle;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.AppRater;
import com.beldevia.whitelabel.util.MapUtil;
import com.beldevia.whitelabel.util.StopWatch;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.ReportViewModel;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The map screen: the fleet's stations and vehicles, and the user's reservation, ongoing ride and
 * ride review, with the drawer to every other screen.
 */
public class HomeActivity extends BaseGoogleMapsActivity implements UserManager.Listener,
        IVehicleDialogActionsListener, RouteListener {

    /**
     * Request codes matched in onActivityResult next to IntentIntegrator.REQUEST_CODE, which is
     * used for the scanner.
     */
    private static final int REQUEST_UNLOCK = 10260;
    private static final int REQUEST_LOCK = 10261;

    /**
     * Package-private view fields; onCreate's listeners and updateUI dereference them, so they
     * must be assigned by the time super.onCreate returns.
     */
    NavigationView navigationView;
    SimpleDraweeView mFleetIcon;
    SimpleDraweeView mSponsorLogo;
    RelativeLayout mFooterView;
    LinearLayout mSponsorSecondaryLogos;
    SimpleDraweeView mSponsorLogo1;
    SimpleDraweeView mSponsorLogo2;
    SimpleDraweeView mSponsorLogo3;
    DrawerLayout drawer;
    VButton mEndRideBtn;
    View mRideView;
    View reserveView;
    View leaveReview;
    View instructionDialog;
    TextView_ instructionText;
    VButton rideBut;
    TextView_ endRideTime;
    TextView_ mStartPriceTV;
    TextView_ mMinutesForPriceTV;
    TextView_ mMinutePriceTV;
    LinearLayout mPriceLayout;
    RelativeLayout rootView;
    AppCompatRatingBar rateYourTrip;
    ChipGroup mChipGroup;
    VButton reportProblem;
    VButton myLocation;
    VButton refresh;
    VButton howToRide;
    VButton unlockAgain;
    TextView_ endRideDistance;
    TextView_ reviewDistancetext;
    TextView_ mDistanceUOMTv;
    TextView_ mReviewDistanceUOMTv;
    TextView_ reviewCaloriesText;
    TextView_ reviewCaloriesLabel;
    TextView_ reviewTimeText;
    TextView_ endRideCalories;
    LinearLayout shareScreen;
    TextView_ mLoadingViewMessage;
    ImageView_ mBikeIconIV;
    ImageView_ mThunderIconIV;
    TextView_ mVehicleNameTV;
    TextView_ code1;
    TextView_ code2;
    TextView_ code3;
    TextView_ code4;
    TextView_ mTripCoastTV;
    TextView_ mTripCoastCurrencyTV;
    LinearLayout secondLocker;
    ImageView_ res_mBikeIconIV;
    ImageView_ res_mThunderIconIV;
    TextView_ res_mVehicleNameTV;
    TextView_ res_code1;
    TextView_ res_code2;
    TextView_ res_code3;
    TextView_ res_code4;
    LinearLayout res_secondLocker;
    TextView_ res_mMinutePriceTV;
    LinearLayout res_mPriceLayout;
    TextView_ res_priceMinutesCountTV;
    ImageView_ closeRouteButton;
    TextView_ labelPartner;
    LinearLayout mExtraItemsLayout;

    private UserViewModel userViewModel;
    private RideViewModel rideViewModel;
    private ReportViewModel reportViewModel;
    private ClusterManager<Vehicle> mVehicleClusterManager;
    private ClusterManager<Station> mStationClusterManager;
    /**
     * Replaced, not copied, by each zones update; addPolygon draws whatever list it holds.
     */
    private List<MapZoneModel> mZones = new ArrayList<>();
    /**
     * The one drawn route, or null when none is drawn; drawRoute and removeRoute keep at most one
     * polyline on the map.
     */
    private Polyline mRoute;
    /**
     * Main-looper handler, so the stopwatch ticks and the delayed refresh stop both run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the ride timer runs; showRide starts a timer only when this is null,
     * so repeated updateUI calls don't restart the clock.
     */
    private StopWatch mStopWatch;
    /**
     * Decides the status given to the vehicle and station dialogs: 0 in MODE_INITIAL, 1 in any
     * other mode.
     */
    private int mMode = Consts.MODE_INITIAL;
    /**
     * The ride the review panel shows; onClickReviewDone sends feedback under its id.
     */
    private Ride mReviewRide;
    /**
     * Set before the reserve-count request so that observer knows which vehicle to offer;
     * showReservation also sets it for the ring and cancel buttons.
     */
    private Vehicle mReserveVehicle;
    private Station mSelectedStation;
    /**
     * Refilled by showVehicleList on each vehicle cluster tap and read back by the dialog's pages
     * through the getters.
     */
    private final ArrayList<Vehicle> mBikesArray = new ArrayList<>();
    private final ArrayList<Vehicle> mScootersArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy.
        userManager.addListener(this);

        // ViewModelProviders.of(this) scopes the models to this activity, so they outlive a
        // configuration change.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        rideViewModel = ViewModelProviders.of(this).get(RideViewModel.class);
        reportViewModel = ViewModelProviders.of(this).get(ReportViewModel.class);

        // Any state value other than these two is ignored here.
        userViewModel.getState().observe(this, state -> {
            if (state == 13) {
                stopAnimateRefreshButton();
                updateUI();
            } else if (state == 30) {
                navigate(com.beldevia.whitelabel.fragments.ChooseMembershipFragment.class);
            }
        });
        userViewModel.getErrorMessages().observe(this, this::showError);
        // addPolygon returns early until onMapReady sets mMap, and onMapReady only asks for zones
        // after setting it.
        userViewModel.getZonesList().observe(this, zones -> {
            mZones = zones;
            addPolygon();
        });
        userViewModel.routeObserver.observe(this, this::drawRoute);

        // Each handled case other than 35 ends in loadUser, so the panels follow the refreshed
        // user data.
        rideViewModel.getState().observe(this, state -> {
            switch (state) {
                case 1: // reserved
                case 29: // reservation cancelled
                case 22: // review sent
                    if (state == 29 || state == 1) cancelReserveTimer();
                    if (state == 22) leaveReview.setVisibility(View.GONE);
                    loadUser();
                    break;
                // Handled the same way as result code 35 from the unlock screen: show the message,
                // then open payments.
                case 35:
                    showError(rideViewModel.getErrorMessage().getValue());
                    navigate(PaymentsFragment.class);
                    break;
            }
        });
        rideViewModel.getErrorMessages().observe(this, this::showError);
        // Second half of the reserve flow started in onVehicleReserve. The null check stops a
        // value that LiveData redelivers to a fresh observer after recreation from opening a
        // dialog, since mReserveVehicle starts null. The vehicle is copied to a local so a later
        // change to mReserveVehicle can't change which one the dialog reserves. getTime() is
        // divided by 60000, so 900000 shows as 15.
        rideViewModel.getReserveCount().observe(this, reservation -> {
            if (mReserveVehicle == null) return;
            Vehicle vehicle = mReserveVehicle;
            MessageDialog.create(this, getString(R.string.reserve_confirm_message, reservation.getTime() / 60000, reservation.getCount()),
                    R.string.reserve, R.string.action_cancel, which -> {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            rideViewModel.reserveBike(this, vehicle.getId());
                    }).show(getSupportFragmentManager());
        });
        rideViewModel.getCurrentRide().observe(this, this::showReview);

        reportViewModel.getState().observe(this, state -> {
            if (state == 21) Util.showErrorSnackBar(rootView, this, getString(R.string.ring_sent));
            else if (state == 20) Util.showErrorSnackBar(rootView, this, getString(R.string.missing_reported));
        });
        reportViewModel.getErrorMessages().observe(this, this::showError);
        // The chips are rebuilt from scratch; each tag holds the improvement id that
        // onClickReviewDone reads back.
        reportViewModel.getItems().observe(this, data -> {
            mChipGroup.removeAllViews();
            for (Item item : data.getListData()) {
                // Every item is cast, so the list must hold only FeedbackImprovement or this
                // throws ClassCastException.
                FeedbackImprovement improvement = (FeedbackImprovement) item;
                Chip chip = new Chip(this);
                chip.setText(improvement.getName());
                chip.setTag(improvement.getId());
                chip.setCheckable(true);
                mChipGroup.addView(chip);
            }
        });

        myLocation.setOnClickListener(v -> showCurrentPlace(mMap));
        closeRouteButton.setOnClickListener(v -> removeRoute());
        instructionDialog.setOnClickListener(v -> {
            instructionDialog.setVisibility(View.GONE);
            userViewModel.instructionShow();
        });
        // Closes the drawer before navigating; returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);
            openDrawerEntry(item.getItemId());
            return true;
        });

        // Draws first from the profile userManager already holds, then asks for fresh data.
        updateUI();
        loadUser();
        // Notification extras are shown both for the launching intent and, through onNewIntent,
        // for later ones.
        showNotification(getIntent());
        // Counted once per launch, not again when the activity is recreated from saved state.
        if (savedInstanceState == null) AppRater.appLaunched(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showNotification(intent);
    }

    private void showNotification(Intent intent) {
        String title = intent.getStringExtra(Consts.NOTIFICATION_TITLE);
        String body = intent.getStringExtra(Consts.NOTIFICATION_BODY);
        // Shown when either extra is present; the missing one is passed as null.
        if (title != null || body != null) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(body)
                    .setPositiveButton(R.string.action_ok, null).show();
        }
    }

    private void loadUser() {
        // Signed-out users skip the fetch.
        if (!userManager.isAuthenticated()) return;
        List<Double> location = Util.getCurrentLocation(this);
        // Both coordinates are null unless the list has at least two entries; the first is used as
        // latitude and the second as longitude.
        Double lat = location != null && location.size() >= 2 ? location.get(0) : null;
        Double lng = location != null && location.size() >= 2 ? location.get(1) : null;
        userViewModel.getUserData(this, lat, lng, false);
    }

    private void showError(String message) {
        stopAnimateRefreshButton();
        dismissLoadingDialog();
        // A null message still stops the refresh animation and the loading dialog, but shows no
        // snackbar.
        if (message != null) Util.showErrorSnackBar(rootView, this, message);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Two managers let vehicles and stations cluster independently, each with its own
        // renderer.
        mVehicleClusterManager = new ClusterManager<>(this, mMap);
        mVehicleClusterManager.setRenderer(new RenderClusterInfoWindow(this, mMap, mVehicleClusterManager));
        mStationClusterManager = new ClusterManager<>(this, mMap);
        mStationClusterManager.setRenderer(new RenderClusterInfoStationWindow(this, mMap, mStationClusterManager));
        // The map keeps only one camera-idle listener, so this single listener notifies both
        // managers.
        mMap.setOnCameraIdleListener(() -> {
            mVehicleClusterManager.onCameraIdle();
            mStationClusterManager.onCameraIdle();
        });
        // Marker clicks go to onMarkerClick instead of to either cluster manager.
        mMap.setOnMarkerClickListener(this::onMarkerClick);
        setupMap(mMap);
        updateLocationUI(mMap, rootView);
        List<Double> location = Util.getCurrentLocation(this);
        if (location != null && location.size() >= 2) {
            // Centres at zoom 14 on the current position; with no location the camera is left
            // where it was.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.get(0), location.get(1)), 14));
        }
        // Zones are requested only once the map exists, because addPolygon needs mMap.
        userViewModel.getZones();
    }

    /**
     * A marker carries a Vehicle, a Station, or a cluster's items as its tag.
     */
    @SuppressWarnings("unchecked")
    private boolean onMarkerClick(Marker marker) {
        Object tag = marker.getTag();
        // Status 0 in the initial mode, 1 during a ride, reservation or review.
        int status = mMode == Consts.MODE_INITIAL ? 0 : 1;
        if (tag instanceof Vehicle) {
            // getSelectedStation returns null for anything that reads it after a vehicle tap.
            mSelectedStation = null;
            new SingleVehicleDialog(this, (Vehicle) tag, status, this, this).show(getSupportFragmentManager(), "vehicle");
        } else if (tag instanceof Station) {
            mSelectedStation = (Station) tag;
            new ParkingDialog(this, mSelectedStation, status, this).show(getSupportFragmentManager(), "station");
        } else if (tag instanceof Collection && !((Collection<?>) tag).isEmpty()) {
            Collection<?> items = (Collection<?>) tag;
            if (items.iterator().next() instanceof Vehicle) {
                showVehicleList((Collection<Vehicle>) items);
            } else {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (Object item : items) bounds.include(((Station) item).getPosition());
                // This overload takes an explicit size, here the display's width and height, so it
                // works even before the map view has been laid out.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 100));
            }
        }
        // Returning true consumes the click, so the map's default info window and camera move
        // don't run.
        return true;
    }

    /**
     * Lists a cluster's vehicles in two pages, bikes and electric vehicles.
     */
    private void showVehicleList(Collection<Vehicle> vehicles) {
        mSelectedStation = null;
        mBikesArray.clear();
        mScootersArray.clear();
        for (Vehicle vehicle : vehicles) {
            // Any vehicle with a charger goes on the second page; every other vehicle goes on the
            // bikes page.
            if (vehicle.isHaveCharger()) mScootersArray.add(vehicle);
            else mBikesArray.add(vehicle);
        }
        // The dialog takes no arguments; its pages read the lists back from the activity.
        new VehicleListDialog().show(getSupportFragmentManager(), "vehicles");
    }

    /** The two pages live on the dialog's own fragment manager, which finds their pager in its view. */
    public static class VehicleListDialog extends com.beldevia.whitelabel.dialogs.AppDialog {
        @Override
        public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_vehicle_list, container, false);
            ViewPager pager = view.findViewById(R.id.view_pager);
            TabLayout tabs = view.findViewById(R.id.tabs);
            // Assumes the dialog is shown from HomeActivity, because the adapter reads the vehicle
            // lists through it.
            VehiclePagerAdapter adapter = new VehiclePagerAdapter(getChildFragmentManager(), (HomeActivity) getActivity());
            adapter.addFragment(R.string.bicycle, BikesFragment.class, null);
            adapter.addFragment(R.string.scooter, ScootersFragment.class, null);
            pager.setAdapter(adapter);
            tabs.setupWithViewPager(pager);
            // Tab 0 starts in the selected style, and the listener below swaps styles as the
            // selection moves.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).setCustomView(i == 0 ? adapter.getSelectedTabView(i) : adapter.getTabView(i));
            }
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.setCustomView(adapter.getSelectedTabView(tab.getPosition()));
                }

                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.setCustomView(adapter.getTabView(tab.getPosition()));
                }

                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            return view;
        }
    }

    public Station getSelectedStation() {
        return mSelectedStation;
    }

    public ArrayList<Vehicle> getBikesArray() {
        return mBikesArray;
    }

    public ArrayList<Vehicle> getScootersArray() {
        return mScootersArray;
    }

    @Override
    public void addStation(Station station) {
        // No-op before onMapReady. cluster() runs after every single item, so adding n stations
        // reclusters n times.
        if (mStationClusterManager == null) return;
        mStationClusterManager.addItem(station);
        mStationClusterManager.cluster();
    }

    @Override
    public void addVehicle(Vehicle vehicle) {
        // No-op before onMapReady; reclusters after each added vehicle.
        if (mVehicleClusterManager == null) return;
        mVehicleClusterManager.addItem(vehicle);
        mVehicleClusterManager.cluster();
    }

    @Override
    public void removeVehicle(Vehicle vehicle) {
        if (mVehicleClusterManager == null) return;
        mVehicleClusterManager.removeItem(vehicle);
        mVehicleClusterManager.cluster();
    }

    @Override
    public void clearMap() {
        // Guarding on mMap alone is enough, because onMapReady creates both managers right after
        // setting it.
        if (mMap == null) return;
        mVehicleClusterManager.clearItems();
        mStationClusterManager.clearItems();
        // mMap.clear also removes zone polygons and the route line, so mRoute is dropped and its
        // close button hidden to match.
        mMap.clear();
        mRoute = null;
        closeRouteButton.setVisibility(View.GONE);
        // Reclustering the now-empty managers clears their rendered markers.
        mVehicleClusterManager.cluster();
        mStationClusterManager.cluster();
    }

    @Override
    public void addPolygon() {
        if (mMap == null || mZones == null) return;
        for (MapZoneModel zone : mZones) {
            PolygonOptions options = new PolygonOptions();
            // Each point is read as [latitude, longitude].
            for (double[] point : zone.getCoordinates()) options.add(new LatLng(point[0], point[1]));
            Polygon polygon = mMap.addPolygon(options);
            // A zone without a colour uses the primary colour; a colour string that
            // Color.parseColor can't read throws IllegalArgumentException.
            int color = zone.getColor() == null ? Util.getPrimaryColor() : Color.parseColor(zone.getColor());
            MapUtil.stylePolygon(polygon, color, color);
        }
    }

    // The home screen's panels: one of ride, reservation or review shows at a time.

    @Override
    public void hideViews() {
        // Resets to the idle layout that the show methods then build on.
        mRideView.setVisibility(View.GONE);
        reserveView.setVisibility(View.GONE);
        leaveReview.setVisibility(View.GONE);
        rideBut.setVisibility(View.VISIBLE);
        reportProblem.setVisibility(View.VISIBLE);
    }

    private void updateUI() {
        // A signed-out user is treated as having no profile, even if one is stored.
        User user = userManager.isAuthenticated() ? userManager.getProfile() : null;
        updateDrawer(user);
        hideViews();
        // The mode is reset before the show methods, which set their own mode.
        mMode = Consts.MODE_INITIAL;
        instructionDialog.setVisibility(View.GONE);
        showFleet(user);
        // Signed out: both timers stop and no panel is shown.
        if (user == null) {
            stopRideTimer();
            cancelReserveTimer();
            return;
        }
        if (user.isShowInstruction() && user.getInstructionText() != null) {
            instructionText.setText(user.getInstructionText());
            instructionDialog.setVisibility(View.VISIBLE);
        }
        Ride ride = user.getLastRide();
        // An active ride wins over a ride awaiting review, and both win over a reservation; a
        // reservation shows only when the last ride is neither.
        if (ride != null && ride.getStatus() == Consts.STATE_ACTIVE) {
            showRide(ride);
        } else if (ride != null && ride.getStatus() == Consts.STATE_FEDBACK) {
            stopRideTimer();
            showReview(ride);
        } else {
            stopRideTimer();
            if (user.getReserved() != null) showReservation(user.getReserved());
        }
    }

    private void showFleet(User user) {
        String logo = user == null ? null : user.getDefaultFleetLogoUrl();
        mFleetIcon.setVisibility(logo == null ? View.GONE : View.VISIBLE);
        if (logo != null) mFleetIcon.setImageURI(Uri.parse(logo));
        List<String> sponsors = user == null ? null : user.getDefaultSponsorLogos();
        if (sponsors == null) sponsors = new ArrayList<>();
        SimpleDraweeView[] views = {mSponsorLogo, mSponsorLogo1, mSponsorLogo2, mSponsorLogo3};
        for (int i = 0; i < views.length; i++) {
            // Up to four sponsor logos fill the views in order, and any extra entries are ignored.
            // Example: with two sponsors, mSponsorLogo and mSponsorLogo1 show, the other two are
            // hidden, and the secondary row shows because the size is greater than 1.
            views[i].setVisibility(i < sponsors.size() ? View.VISIBLE : View.GONE);
            if (i < sponsors.size()) views[i].setImageURI(Uri.parse(sponsors.get(i)));
        }
        mSponsorSecondaryLogos.setVisibility(sponsors.size() > 1 ? View.VISIBLE : View.GONE);
        labelPartner.setVisibility(sponsors.isEmpty() ? View.GONE : View.VISIBLE);
        mFooterView.setVisibility(sponsors.isEmpty() ? View.GONE : View.VISIBLE);

        // Rebuilt on every call, so icons from an earlier fleet don't remain.
        mExtraItemsLayout.removeAllViews();
        Fleet fleet = user == null ? null : user.getDefaultFleet();
        if (fleet != null && fleet.getLeftMenuIcons() != null) {
            for (ExtraMenuItemData data : fleet.getLeftMenuIcons()) {
                SimpleDraweeView icon = new SimpleDraweeView(this);
                // Each icon is a 40 dp square.
                int size = (int) Util.convertDpToPixel(40, this);
                icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                icon.setImageURI(Uri.parse(data.getIcon()));
                // Each icon opens its link with whatever app handles ACTION_VIEW for it.
                icon.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()))));
                mExtraItemsLayout.addView(icon);
            }
        }
    }

    private Rate rateFor(User user, Vehicle vehicle) {
        // Returns the first rate whose vehicle type matches and, when the vehicle names a fleet,
        // whose fleet equals it; a vehicle without a fleet matches any rate of its type. Returns
        // null when the user has no rates, the vehicle is null or nothing matches. user must be
        // non-null.
        if (user.getRates() == null || vehicle == null) return null;
        for (Rate rate : user.getRates()) {
            if (rate.getVehicleType() == vehicle.getType() && (vehicle.getFleet() == null || vehicle.getFleet().equals(rate.getFleet())))
                return rate;
        }
        return null;
    }

    private void showCode(Vehicle vehicle, ImageView_ icon, ImageView_ thunder, TextView_ name, TextView_[] digits, LinearLayout codeLayout) {
        // Type 15 picks the scooter icon; otherwise the charger flag chooses between the electric
        // bike and plain bike icons.
        icon.setVectorSource(vehicle.getType() == 15 ? R.drawable.icon_scooter_big
                : vehicle.isHaveCharger() ? R.drawable.icon_electric_bike_big : R.drawable.icon_bike_big);
        thunder.setVisibility(vehicle.isHaveCharger() ? View.VISIBLE : View.GONE);
        name.setText(vehicle.getName());
        // A null code is treated as empty.
        String code = vehicle.getVehicleCode() == null ? "" : vehicle.getVehicleCode();
        // The code row shows only when the code has at least as many characters as there are digit
        // views, which is four here. Shorter codes still fill the first views but leave the row
        // hidden: "123" sets three digits and hides the row.
        codeLayout.setVisibility(code.length() >= digits.length ? View.VISIBLE : View.GONE);
        for (int i = 0; i < digits.length && i < code.length(); i++) {
            digits[i].setText(String.valueOf(code.charAt(i)));
        }
    }

    private void showRide(Ride ride) {
        mMode = Consts.MODE_ONGOING_RIDE;
        User user = userManager.getProfile();
        Vehicle vehicle = ride.getVehicle();
        // A ride replaces any reservation countdown.
        cancelReserveTimer();
        mRideView.setVisibility(View.VISIBLE);
        rideBut.setVisibility(View.GONE);
        if (vehicle != null) {
            showCode(vehicle, mBikeIconIV, mThunderIconIV, mVehicleNameTV, new TextView_[]{code1, code2, code3, code4}, secondLocker);
        }
        Rate rate = rateFor(user, vehicle);
        mPriceLayout.setVisibility(rate == null ? View.GONE : View.VISIBLE);
        if (rate != null) {
            mStartPriceTV.setText(StringUtils.convertPriceDoubleToString(rate.getScanPrice(), rate.getCurrency()));
            mMinutePriceTV.setText(StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency()));
            mMinutesForPriceTV.setText(getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute())));
            mTripCoastCurrencyTV.setText(rate.getCurrency() == null ? "" : rate.getCurrency().getSymbol());
        }
        // A null cost, distance or calorie value shows as 0.
        mTripCoastTV.setText(ride.getCost() == null ? "0" : String.valueOf(ride.getCost()));
        endRideDistance.setText(Util.getFormater().format(Util.getMeasuredDistance(ride.getDistance() == null ? 0 : ride.getDistance())));
        mDistanceUOMTv.setText(getApp().getSettings().getUOM());
        endRideCalories.setText(String.valueOf(ride.getCalories() == null ? 0 : Math.round(ride.getCalories())));
        // Only the first showRide starts the stopwatch; later calls keep the one already running.
        if (mStopWatch == null) {
            mStopWatch = new StopWatch(mHandler, endRideTime);
            // Elapsed time is wall-clock now minus the ride's start date, then moved onto the
            // uptime clock passed to setStartTime. Example: uptime 500000 and a ride started
            // 120000 ms ago give a start of 380000. A start date in the future counts as zero
            // elapsed time.
            long elapsed = ride.getStartDate() == null ? 0 : System.currentTimeMillis() - ride.getStartDate().getTime();
            mStopWatch.setStartTime(android.os.SystemClock.uptimeMillis() - Math.max(0, elapsed));
            // Posted on mHandler, which is the handler stopRideTimer removes it from.
            mHandler.post(mStopWatch);
        }
    }

    private void stopRideTimer() {
        if (mStopWatch != null) {
            mHandler.removeCallbacks(mStopWatch);
            mStopWatch = null;
        }
    }

    private void showReservation(ReservedVehicle reserved) {
        Vehicle vehicle = reserved.getVehicle();
        // A reservation without a vehicle shows nothing, and mMode stays as updateUI set it.
        if (vehicle == null) return;
        mMode = Consts.MODE_RESERVED_VEHICLE;
        mReserveVehicle = vehicle;
        reserveView.setVisibility(View.VISIBLE);
        rideBut.setVisibility(View.GONE);
        showCode(vehicle, res_mBikeIconIV, res_mThunderIconIV, res_mVehicleNameTV, new TextView_[]{res_code1, res_code2, res_code3, res_code4}, res_secondLocker);
        Rate rate = rateFor(userManager.getProfile(), vehicle);
        res_mPriceLayout.setVisibility(rate == null ? View.GONE : View.VISIBLE);
        if (rate != null) {
            res_mMinutePriceTV.setText(StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency()));
            res_priceMinutesCountTV.setText(getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute())));
        }
        // Cancels any running countdown so only one timer exists. initReserveTimer must assign
        // countDownTimer, because start() is called on it next.
        cancelReserveTimer();
        // Negative remaining time is clamped to 0.
        initReserveTimer(Math.max(0, reserved.getRemainingTime()));
        countDownTimer.start();
    }

    private void cancelReserveTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void endReserve() {
        // The reference is dropped without calling cancel(), then the reload lets updateUI choose
        // the panel again.
        countDownTimer = null;
        reserveView.setVisibility(View.GONE);
        rideBut.setVisibility(View.VISIBLE);
        mMode = Consts.MODE_INITIAL;
        loadUser();
    }

    private void showReview(Ride ride) {
        mMode = Consts.MODE_REVIEW_RIDE;
        mReviewRide = ride;
        mRideView.setVisibility(View.GONE);
        reserveView.setVisibility(View.GONE);
        leaveReview.setVisibility(View.VISIBLE);
        rideBut.setVisibility(View.GONE);
        long duration = ride.getDuration() == null ? 0 : ride.getDuration();
        // The duration is split into two zero-padded fields, so 125 becomes 02:05; a first field
        // of 100 or more prints three digits. Locale.US keeps the digits ASCII.
        reviewTimeText.setText(String.format(java.util.Locale.US, "%02d:%02d", duration / 60, duration % 60));
        reviewDistancetext.setText(Util.getFormater().format(Util.getMeasuredDistance(ride.getDistance() == null ? 0 : ride.getDistance())));
        mReviewDistanceUOMTv.setText(getApp().getSettings().getUOM());
        reviewCaloriesText.setText(String.valueOf(ride.getCalories() == null ? 0 : Math.round(ride.getCalories())));
        // The rating resets for each ride shown, and the improvement chips are requested again for
        // the items observer to rebuild.
        rateYourTrip.setRating(0);
        reportViewModel.feedbackImprovements();
    }

    // Clicks bound by HomeActivity_ViewBinding.

    void onRideBtnClick() {
        // Sign-in comes before scanning.
        if (!userManager.isAuthenticated()) {
            navigate(PhoneRegistrationFragment.class);
            return;
        }
        // The scan result comes back in onActivityResult under IntentIntegrator.REQUEST_CODE.
        navigateForResult(BarCodeScannerFragment.class, IntentIntegrator.REQUEST_CODE);
    }

    void onClickEndRide() {
        // Uses the last ride of the stored profile; does nothing when there is none.
        Ride ride = userManager.getProfile() == null ? null : userManager.getProfile().getLastRide();
        if (ride == null) return;
        Bundle args = new Bundle();
        args.putString(Consts.ARG_RIDE_ID, ride.getId());
        // Defaults are type 5 when the ride has no vehicle and 0 for a missing distance or calorie
        // value; distance is rounded to an int.
        args.putInt(Consts.ARG_VEHICLE_TYPE, ride.getVehicle() == null ? 5 : ride.getVehicle().getType());
        args.putInt(Consts.ARG_DISTANCE, ride.getDistance() == null ? 0 : Math.round(ride.getDistance()));
        args.putFloat(Consts.ARG_CALORIES, ride.getCalories() == null ? 0 : ride.getCalories());
        // The duration comes from the running stopwatch, or 0 when none runs.
        args.putLong(Consts.ARG_DURATION, mStopWatch == null ? 0 : mStopWatch.getTotalSeconds());
        // True when showCode showed the code row, that is, when the vehicle code had at least four
        // characters.
        args.putBoolean(Consts.ARG_SECOND, secondLocker.getVisibility() == View.VISIBLE);
        navigateForResult(LockBikeFragment.class, args, null, REQUEST_LOCK);
    }

    void onClickReportProblem() {
        navigate(ReportAProblemFragment.class);
    }

    void onClickRefresh() {
        // Without a signed-in user, no load will end the animation, so it stops itself after one
        // second.
        animateRefreshButton();
        refreshSocket();
        if (userManager.isAuthenticated()) loadUser();
        else mHandler.postDelayed(this::stopAnimateRefreshButton, 1000);
    }

    void onClickHowToRide() {
        navigate(HowToRideActivity.class);
    }

    /**
     * Unlocks again for the current ride by its id rather than by a scanned code.
     */
    void unlock() {
        Ride ride = userManager.getProfile() == null ? null : userManager.getProfile().getLastRide();
        if (ride == null) return;
        Bundle args = new Bundle();
        args.putString(Consts.ARG_RIDE_ID, ride.getId());
        navigateForResult(LoadingCameraFragment.class, args, null, REQUEST_UNLOCK);
    }

    void startReservedRide() {
        // The reserved vehicle's own code is sent as if typed in, with byCode set to true.
        if (mReserveVehicle != null) startUnlock(mReserveVehicle.getVehicleCode(), true);
    }

    void onNavigationSelected() {
        drawer.openDrawer(GravityCompat.START);
    }

    void onClickRingFromRide() {
        Ride ride = userManager.getProfile() == null ? null : userManager.getProfile().getLastRide();
        if (ride != null && ride.getVehicle() != null) onRing(ride.getVehicle());
    }

    void onClickReviewDone() {
        if (mReviewRide == null) return;
        List<String> improvements = new ArrayList<>();
        for (int i = 0; i < mChipGroup.getChildCount(); i++) {
            Chip chip = (Chip) mChipGroup.getChildAt(i);
            // The tag is cast back to the String the items observer stored.
            if (chip.isChecked()) improvements.add((String) chip.getTag());
        }
        // The star rating is rounded to an int, so 3.5 becomes 4.
        rideViewModel.setFeedback(mReviewRide.getId(), improvements, Math.round(rateYourTrip.getRating()));
    }

    void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, "https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    void ringFromReserve() {
        if (mReserveVehicle != null) onRing(mReserveVehicle);
    }

    void cancelReservation() {
        if (mReserveVehicle != null) rideViewModel.cancelReservation(this, mReserveVehicle.getId());
    }

    private void startUnlock(String code, boolean byCode) {
        Bundle args = new Bundle();
        args.putString(Consts.ARG_QR_CODE, code);
        args.putBoolean(Consts.ARG_QR_BY_CODE, byCode);
        navigateForResult(LoadingCameraFragment.class, args, null, REQUEST_UNLOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A typed code returns as MANUAL_CODE with a "code" extra; any other result is parsed
            // as a scan.
            if (resultCode == Consts.MANUAL_CODE && data != null) {
                startUnlock(data.getStringExtra("code"), true);
            } else {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // A cancelled scan has null contents and does nothing.
                if (result != null && result.getContents() != null) startUnlock(result.getContents(), false);
            }
        } else if (requestCode == REQUEST_UNLOCK) {
            // The message extra is optional. Code 35 also opens payments, codes 33 and
            // LOADING_ERROR only show the message, and any other result reloads the user.
            String message = data == null ? null : data.getStringExtra("message");
            if (resultCode == 35) {
                showError(message);
                navigate(PaymentsFragment.class);
            } else if (resultCode == 33 || resultCode == Consts.LOADING_ERROR) {
                showError(message);
            } else {
                loadUser();
            }
        } else if (requestCode == REQUEST_LOCK && resultCode == Activity.RESULT_OK) {
            stopRideTimer();
            Ride ride = userManager.getProfile() == null ? null : userManager.getProfile().getLastRide();
            if (ride != null) rideViewModel.getRideById(ride.getId());
            loadUser();
        }
    }

    // Vehicle actions from the vehicle and station dialogs.

    @Override
    public void onRing(Vehicle vehicle) {
        List<Double> location = Util.getCurrentLocation(this);
        // Without a location, an empty list is sent instead of null.
        reportViewModel.ring(vehicle.getId(), location == null ? new ArrayList<>() : location, this);
    }

    @Override
    public void onReportMissing(Vehicle vehicle) {
        List<Double> location = Util.getCurrentLocation(this);
        reportViewModel.missing(vehicle.getId(), location == null ? new ArrayList<>() : location, this);
    }

    @Override
    public void onVehicleReserve(Vehicle vehicle) {
        if (!userManager.isAuthenticated()) {
            navigate(PhoneRegistrationFragment.class);
            return;
        }
        mReserveVehicle = vehicle;
        // Only asks for the reservation count; the reservation itself is made after the user
        // confirms in the reserve-count observer.
        rideViewModel.getReserveCount(this, vehicle.getId());
    }

    @Override
    public void showRoute(Vehicle vehicle) {
        List<Double> location = Util.getCurrentLocation(this);
        // Needs at least two coordinates; the origin is sent as a "lat,lng" string such as
        // "52.1,4.3".
        if (location == null || location.size() < 2) return;
        userViewModel.getRoute(location.get(0) + "," + location.get(1), vehicle.getId());
    }

    @Override
    public void removeRoute() {
        if (mRoute != null) mRoute.remove();
        mRoute = null;
        closeRouteButton.setVisibility(View.GONE);
    }

    private void drawRoute(String points) {
        // Ignored before the map exists or when there are no points. The old route is removed
        // first so only one is drawn.
        if (mMap == null || points == null) return;
        removeRoute();
        // points is an encoded polyline string, which PolyUtil decodes into the route's
        // coordinates.
        mRoute = mMap.addPolyline(new PolylineOptions().addAll(PolyUtil.decode(points))
                .color(Util.getPrimaryColor()).width(10));
        closeRouteButton.setVisibility(View.VISIBLE);
    }

    // The drawer: an entry for each screen that nothing else opens.

    private void updateDrawer(User user) {
        // Rebuilt on every updateUI. Each item's id is its own string resource id, which
        // openDrawerEntry matches on.
        Menu menu = navigationView.getMenu();
        menu.clear();
        if (user == null) {
            menu.add(Menu.NONE, R.string.sign_in, Menu.NONE, R.string.sign_in);
        } else {
            menu.add(Menu.NONE, R.string.profile, Menu.NONE, R.string.profile);
            menu.add(Menu.NONE, R.string.page_title_wallet, Menu.NONE, R.string.page_title_wallet);
            menu.add(Menu.NONE, R.string.page_title_ride_history, Menu.NONE, R.string.page_title_ride_history);
            menu.add(Menu.NONE, R.string.page_title_membership, Menu.NONE, R.string.page_title_membership);
            menu.add(Menu.NONE, R.string.drawer_menu_report_problem, Menu.NONE, R.string.drawer_menu_report_problem);
        }
        menu.add(Menu.NONE, R.string.drawer_menu_help_and_support, Menu.NONE, R.string.drawer_menu_help_and_support);
        menu.add(Menu.NONE, R.string.page_title_settings, Menu.NONE, R.string.page_title_settings);
        menu.add(Menu.NONE, R.string.how_to_ride, Menu.NONE, R.string.how_to_ride);
    }

    private void openDrawerEntry(int entry) {
        if (entry == R.string.sign_in) navigate(PhoneRegistrationFragment.class);
        else if (entry == R.string.profile) navigate(ProfileLauncher.create().forUser(userManager.getProfile()));
        else if (entry == R.string.page_title_wallet) navigate(WalletFragment.class);
        else if (entry == R.string.page_title_ride_history) navigate(RideHistoryFragment.class);
        else if (entry == R.string.page_title_membership) navigate(MembershipFragment.class);
        else if (entry == R.string.drawer_menu_report_problem) navigate(ReportAProblemFragment.class);
        else if (entry == R.string.drawer_menu_help_and_support) navigate(HelpAndSupportFragment.class);
        else if (entry == R.string.page_title_settings) navigate(SettingsFragment.class);
        else if (entry == R.string.how_to_ride) navigate(HowToRideActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    // The signed-in state, as UserManager reports it.

    @Override
    public void onStateChanged(UserManager userManager, int state) {
        // runOnUiThread lets UserManager call this from any thread.
        runOnUiThread(() -> {
            updateUI();
            refreshSocket();
            if (state == Consts.LOGGED_IN) loadUser();
            // Signed out on a screen above Home: Home becomes the task's root, closing those screens.
            else if (state == Consts.LOGGED_OUT && getApp().getActivity() != this) navigateHome(-1);
        });
    }

    @Override
    public void removeService() {
        runOnUiThread(() -> {
            stopRideTimer();
            hideViews();
        });
    }

    @Override
    protected void invalidate() {
        // Invalidation recreates the whole activity, which runs onCreate and registers its
        // observers again.
        recreate();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no state callback reaches a destroyed activity, then stops both
        // timers so nothing touches the views afterwards.
        userManager.removeListener(this);
        stopRideTimer();
        cancelReserveTimer();
        super.onDestroy();
    }
}
