/*
 * Runs a vehicle-sharing map screen. It loads and styles a Google map, centres it on the user once
 * location permission is held, and streams stations and vehicles from a Socket.IO server into
 * abstract drawing hooks that subclasses implement. setupMap opens the socket and refreshSocket
 * reopens it; on every connect the four lookup maps and the drawn map are emptied, and the
 * server's station and vehicle events then rebuild them. A vehicle that names a station before any
 * station has arrived waits in veicleMap until that station is added. A reservation countdown
 * writes mm:ss into reserveTime and calls endReserve when it runs out.
 */
package com.beldevia.whitelabel.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.snackbar.Snackbar;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.network.FcmAPI;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.VButton;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the drawing hooks (addStation, addVehicle, removeVehicle, clearMap,
 * addPolygon), hideViews and endReserve, while this class owns map setup, location handling and
 * the socket feed.
 */
public abstract class BaseGoogleMapsActivity extends AppActivity implements OnMapReadyCallback {
    /**
     * Read by onVehicle: ONLY_ELECTRIC keeps type 15 only, ONLY_BIKES keeps types 5, 10 and 20,
     * and NON keeps every vehicle.
     */
    protected enum Filter {
       NON, ONLY_ELECTRIC, ONLY_BIKES
    }
    protected UserManager userManager;
    /**
     * Set in onCreate only for an authenticated user whose profile has a last ride; otherwise it
     * stays null.
     */
    private String lastRideId;
    @BindView(R.id.reserve_time)
    TextView reserveTime;
    /**
     * Built by initReserveTimer but not started there; the caller must call start() on it.
     */
    protected CountDownTimer countDownTimer;
    protected GoogleMap mMap;
    /**
     * Only ever set to true, by the grant branch of getLocationPermission; updateLocationUI reads
     * it to choose between showing the location and asking for permission.
     */
    protected boolean mLocationPermissionGranted;
    protected FcmAPI fcmWebService;
    protected SupportMapFragment mapFragment;
    @BindView(R.id.refresh_btn)
    VButton refreshButton;
    /**
     * Displayed available vehicles keyed by vehicle id, whether loose or in a station; UPDATE
     * events look up the previous copy here.
     */
    private Map<String, Vehicle> allVeiclesMap = new HashMap<>();
    /**
     * Every added station keyed by id; UPDATE handling moves vehicles between stations through
     * this map.
     */
    private Map<String, Station> allStationsMap = new HashMap<>();
    /**
     * Filled by the same puts as allStationsMap; the vehicle handler checks whether it is empty to
     * tell whether stations have loaded yet.
     */
    private Map<String, Station> stationsMap = new HashMap<>();
    /**
     * Vehicles that named a station before any station arrived, mapped to that station id;
     * onStation attaches them when a station with that id is added.
     */
    private Map<Vehicle, String> veicleMap = new HashMap<>();
    /**
     * Weak references to fragments keyed by int, exposed only through the getter and setter at the
     * end of the class.
     */
    private SparseArray<WeakReference<AppFragment>> fragments = new SparseArray<>();
    /**
     * Checked once per vehicle event, so a change affects only vehicles that arrive afterwards;
     * vehicles already drawn stay on the map.
     */
    protected BaseGoogleMapsActivity.Filter applyFilter = Filter.NON;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up reserve_time and
        // refresh_btn in it, and before createGoogleMap, which finds the map fragment in it.
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        createGoogleMap();
        fcmWebService = getApp().getFcmApiService();
        userManager = App.getInstance().getUserManager();
        // The chain of checks leaves lastRideId null, rather than throwing, when there is no
        // session, no profile or no last ride.
        if (userManager.isAuthenticated() && userManager.getProfile()!=null && userManager.getProfile().getLastRide() != null) {
            lastRideId = userManager.getProfile().getLastRide().getId();
        }
    }

    /**
     * time is in milliseconds and the timer ticks every second. Example: millisUntilFinished
     * 125400 gives 125 seconds, which splits into minutes 2 and seconds 5 and is shown as 02:05.
     */
    public void initReserveTimer(int time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so 125400 ms counts as 125 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                String infoDisplay = String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);
                reserveTime.setText(infoDisplay);
            }
            public void onFinish() {
                endReserve();
            }
        };
    }

    /**
     * getMapAsync delivers the map later to this activity's onMapReady. The layout must hold a
     * SupportMapFragment with id map, or the cast or the call fails.
     */
    private void createGoogleMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    protected void setupMap(GoogleMap map) {
        if (map == null) {
            return;
        }
        // A style that fails to parse is only logged, and the map keeps its default look.
        boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        if (!success) {
            Log.e("ERROR", "Style parsing failed.");
        }
        map.setBuildingsEnabled(true);
        map.setIndoorEnabled(true);
        map.setTrafficEnabled(false);

        UiSettings mUiSettings = map.getUiSettings();
        // The built-in compass, location button and toolbar are hidden here; updateLocationUI
        // turns the location button back on once permission is flagged.
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setMapToolbarEnabled(false);
        // The socket opens only after a non-null map has been set up, so streamed stations and
        // vehicles always have a map to be drawn on.
        refreshSocket();
    }

    /**
     * The parameter mMap shadows the field. A grant in getLocationPermission only sets the flag,
     * so this method must be called again to show the location.
     */
    public void updateLocationUI(GoogleMap mMap, View view) {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                showCurrentPlace(mMap);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                getLocationPermission(view);
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Expects latitude at index 0 and longitude at index 1. A null or short list, a missing map or
     * no location permission leaves the camera untouched.
     */
    public void showPlace(List<Double> currentLocation){
        if(currentLocation!=null && currentLocation.size()>=2 && mMap!=null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            // Two camera moves: first to zoom 13 on the point, then an animated move to zoom 16 on
            // the same point.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.get(0), currentLocation.get(1)), 13));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(currentLocation.get(0), currentLocation.get(1)))      // Sets the center of the map to location user
                    .zoom(16)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    public void showCurrentPlace(GoogleMap mMap) {
        if (mMap == null) {
            return;
        }
        // An empty Criteria puts no requirements on the provider.
        Criteria criteria = new Criteria();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Toast.makeText(this, "get location error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing false allows a disabled provider to be chosen, since only its cached last fix is
        // read. When there is no best provider, nothing happens.
        String provider = locationManager.getBestProvider(criteria, false);
        if (provider != null) {
            Location location = locationManager.getLastKnownLocation(provider);
            // When the best provider has no cached fix, every provider is tried in turn and the
            // camera moves to the first fix found; if none has one, the camera stays where it is.
            if(location == null) {
                for(String localProvider : locationManager.getAllProviders()) {
                    location = locationManager.getLastKnownLocation(localProvider);
                    if(location != null)   {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(location.getLatitude(), location.getLongitude()))      // Sets the center of the map to location user
                                .zoom(16)                   // Sets the zoom
                                .build();                   // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        break;
                    }
                }
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))      // Sets the center of the map to location user
                        .zoom(16)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void hideViews();

    public void getLocationPermission(View view) {
        // The prompt runs through the app's current activity. A grant only sets
        // mLocationPermissionGranted, and nothing is redrawn here.
        getApp().getActivity().promptLocationPermissions((granted, showRationale) -> {
            if (granted) {
                mLocationPermissionGranted = true;
            } else {
                // On denial, the snackbar appears 5000 ms later, posted on the Looper of the
                // thread that runs this callback.
                final Handler handler = new Handler();
                final int delay = 5000; //milliseconds
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Snackbar snackbar = Snackbar.make(view, R.string.location_permission_rationale, Snackbar.LENGTH_LONG);
                        // When showRationale is false, the rationale text is replaced by the
                        // denied text, and an action opens this app's details screen in system
                        // settings.
                        if (!showRationale) {
                            snackbar.setText(R.string.location_permission_denied);
                            snackbar.setAction(R.string.permission_open_settings, view -> {
                                Intent appSettings = new Intent();

                                appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                appSettings.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(appSettings);
                            });
                        }
                        snackbar.show();
                    }
                }, delay);
            }
        });
    }

    /**
     * Moves the view tagged GoogleMapMyLocationButton to the bottom-right of a RelativeLayout
     * parent, with 18 px side margins and an 80 px bottom margin. Any failure, such as a null view
     * when the tag is not found, is only printed.
     */
    public void moveCompassButton(View view){
        try {
            View locationButton = view.findViewWithTag("GoogleMapMyLocationButton");
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.setMargins(18, 0, 18, 80);
            locationButton.setLayoutParams(rlp);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void endReserve();

    protected void animateRefreshButton(){
        refreshButton.startRotateAnimation();
    }

    protected void stopAnimateRefreshButton(){
        refreshButton.stopRotateAnimation();
    }

    /**
     * Public, and replaced on every refreshSocket call.
     */
    public Socket mSocket;
    protected void refreshSocket(){
        // The earlier socket is closed and its data listeners removed before a new one is made, so
        // events are not handled twice. The drawn map is cleared here, while the lookup maps are
        // cleared on the next connect.
        if(mSocket != null){
            mSocket.disconnect();
            mSocket.off("station", onStation);
            mSocket.off("vehicle", onVehicle);
            clearMap();
        }

        try {
            IO.Options opts = new IO.Options();
            // forceNew asks for a fresh connection manager instead of a cached one, reconnection
            // lets the client retry after drops, and websocket is listed before polling.
            opts.forceNew = true;
            opts.reconnection = true;
            opts.transports = new String[]{"websocket", "polling"};
            String query = "";
            // Example: token abc<XYZ>def with location [1.5, 2.5] gives token=XYZ&location=1.5
            // 2.5. A guest at the same location sends only location=1.5 2.5, and with no location
            // at all the query is empty.
            if (getApp().getUserManager().isAuthenticated()) {
                String token = getApp().getUserManager().getToken();
                // only the part between '<' and '>' is sent as token
                query = "token=" + token.substring(token.indexOf("<") + 1, token.indexOf(">"));
                List<Double> currentLocation = Util.getCurrentLocation(this);
                if(currentLocation!=null && currentLocation.size() >= 2) {
                    query += "&location=" + currentLocation.get(0) + " " + currentLocation.get(1);
                }
            } else {
                List<Double> currentLocation = Util.getCurrentLocation(this);
                if(currentLocation!=null && currentLocation.size() >= 2){
                    query = "location=" + currentLocation.get(0) + " " + currentLocation.get(1);
                }
            }
            opts.query = query;

            // The base URL comes from a system property when it is set, and from a built-in
            // default otherwise.
            mSocket = IO.socket(System.getProperty("beldevia.socket", "https://api.sharing.example/fleet"), opts);
            // Only the manager of the first socket is kept; the socket actually used sits on the
            // /BaddelGo namespace of that manager, with the same options.
            mSocket  = new Socket(mSocket.io(), "/BaddelGo", opts);

            // The socket calls listeners on its own thread, so work that touches views or the
            // lookup maps is posted to the UI thread. Each connect, reconnects included, empties
            // the lookup maps and the drawn map and redraws the polygon before new events refill
            // them.
            mSocket.on(Socket.EVENT_CONNECT, args -> runOnUiThread(() -> {
                Log.v("SOCKET", "connect");
                clearItems();
                clearMap();
                addPolygon();
            })).on(Socket.EVENT_DISCONNECT, args -> Log.v("SOCKET", "EVENT_DISCONNECT"))
              .on(Socket.EVENT_CONNECT_ERROR, args -> Log.v("SOCKET", "EVENT_CONNECT_ERROR"));
            // The listeners are attached before connect, so early station and vehicle events reach
            // them.
            mSocket.on("station", onStation).on("vehicle", onVehicle);
            mSocket.connect();
        } catch (URISyntaxException e) {}
    }

    public abstract void addStation(Station station);
    public abstract void addVehicle(Vehicle vehicle);
    public abstract void removeVehicle(Vehicle vehicle);
    public abstract void clearMap();
    public abstract void addPolygon();

    /**
     * Each payload is a JSON array of objects, each with an action string and a data string
     * holding one station as JSON. Only ADD is acted on, and other actions are ignored. A
     * JSONException stops the rest of the batch, while stations already handled stay.
     */
    private Emitter.Listener onStation = args -> runOnUiThread(() -> {
        if (args.length > 0) {
            try {
                JSONArray data = new JSONArray(args[0].toString());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject lineObject = data.getJSONObject(i);
                    String operator = lineObject.getString("action");
                    Log.d("Station", lineObject.getString("data"));
                    Station station = getApp().getDefaultGson().fromJson(lineObject.getString("data"), Station.class);
                    if(operator.equalsIgnoreCase("ADD")) {
                        // The station is recorded in stationsMap, and waiting vehicles whose
                        // station id matches are attached to it.
                        if(veicleMap.size() == 0){
                            stationsMap.put(station.getId(), station);
                        } else {
                            stationsMap.put(station.getId(), station);
                            // Waiting vehicles are matched on station id; one with a charger fills
                            // the e-bike slot, and any other fills the bike slot.
                            Iterator<Vehicle> it = veicleMap.keySet().iterator();
                            while (it.hasNext()){
                                Vehicle veicle = it.next();
                                if (veicleMap.get(veicle).equals(station.getId())){
                                    if(veicle.isHaveCharger()) {
                                        station.setEbike(veicle);
                                    } else {
                                        station.setBike(veicle); // bikes
                                    }
                                }
                            }
                        }
                        // The station is drawn first and then recorded in allStationsMap. A
                        // repeated ADD with the same id replaces the stored entry and calls
                        // addStation again.
                        addStation(station);
                        allStationsMap.put(station.getId(), station);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Same payload shape as stations, with one vehicle in data. The filter runs before the action
     * is read, so a filtered-out vehicle is skipped for both ADD and UPDATE. Status 5, marked as
     * available in the comments below, is the only status that gets drawn.
     */
    private Emitter.Listener onVehicle = args -> runOnUiThread(() -> {
        if (args.length > 0) {
            try {
                JSONArray data = new JSONArray(args[0].toString());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject lineObject = data.getJSONObject(i);
                    String operator = lineObject.getString("action");
                    Vehicle vehicle = getApp().getDefaultGson().fromJson(lineObject.getString("data"), Vehicle.class);
                    if(applyFilter.equals(Filter.ONLY_ELECTRIC) && vehicle.getType()!=15){
                        continue;
                    }
                    if(applyFilter.equals(Filter.ONLY_BIKES) && vehicle.getType()!=10 && vehicle.getType()!=5 && vehicle.getType()!=20){
                        continue;
                    }

                    if(operator.equalsIgnoreCase("ADD")) {
                        if(vehicle.getStatus()==5){
                            // A vehicle id that is already present is only replaced in
                            // allVeiclesMap, so a repeated ADD does not call addVehicle again.
                            boolean hasVeicle = allVeiclesMap.get(vehicle.getId()) != null;
                            allVeiclesMap.put(vehicle.getId(), vehicle);
                            if(!hasVeicle){
                                Log.i("WS_LOG", "action: ADD, location: " + vehicle.getLocation().getCoordinates()[0] + " " + vehicle.getLocation().getCoordinates()[1]);
                                if(StringUtils.isNullOrWhitespace(vehicle.getStation())){ // no station
                                    addVehicle(vehicle);
                                } else { // has station id
                                    // Once stations have loaded, a vehicle whose station id is
                                    // unknown is recorded in allVeiclesMap but shown nowhere.
                                    // Before any station has loaded, it waits in veicleMap.
                                    if(stationsMap.size() != 0) { // already load stations
                                        Station station =  stationsMap.get(vehicle.getStation());
                                        if(station != null){
                                            if(vehicle.isHaveCharger()) {
                                                station.setEbike(vehicle);
                                            } else {
                                                station.setBike(vehicle); // bikes
                                            }
                                        }
                                    } else {
                                        veicleMap.put(vehicle, vehicle.getStation());
                                    }
                                }
                            }
                        }
                    } else if (operator.equalsIgnoreCase("UPDATE")) {
                        // Three paths: a known vehicle that is still available moves to its new
                        // place, a known vehicle that is no longer available is taken off the map
                        // and out of its station, and an unknown available vehicle is handled like
                        // ADD without the duplicate check.
                        Vehicle old = allVeiclesMap.get(vehicle.getId());
                        Log.i("WS_LOG", "action: UPDATE, location: " + vehicle.getLocation().getCoordinates()[0] + " " + vehicle.getLocation().getCoordinates()[1]);
                        if(old != null){
                            if(vehicle.getStatus()==5){ // available
                                // The old copy was loose, so its marker is removed before the new
                                // copy is placed. The new station is looked up in stationsMap, and
                                // if no stations have loaded yet, the vehicle is not queued.
                                if(StringUtils.isNullOrWhitespace(old.getStation())){ // no station
                                    removeVehicle(old);
                                    allVeiclesMap.remove(old.getId());
                                    allVeiclesMap.put(vehicle.getId(), vehicle);

                                    if(StringUtils.isNullOrWhitespace(vehicle.getStation())){ // no station
                                        addVehicle(vehicle);
                                    } else { // has station id
                                        if(stationsMap.size() != 0) { // already load stations
                                            Station station =  stationsMap.get(vehicle.getStation());
                                            if(station != null){
                                                if(vehicle.isHaveCharger()) {
                                                    station.setEbike(vehicle);
                                                } else {
                                                    station.setBike(vehicle); // bikes
                                                }
                                            }
                                        }
                                    }
                                } else { // has station id
                                    // The old copy sat in a station, so it leaves that station's
                                    // e-bike or bike slot, chosen by the old copy's charger flag.
                                    // The new copy then goes to its new station, found through
                                    // allStationsMap, or becomes a loose marker.
                                    Station station =  allStationsMap.get(old.getStation());
                                    if(station != null){
                                        if(old.isHaveCharger()) {
                                            station.removeEbike(old);
                                        } else {
                                            station.removeBike(old); // bikes
                                        }
                                    }
                                    allVeiclesMap.put(vehicle.getId(), vehicle);
                                    if(StringUtils.isNullOrWhitespace(vehicle.getStation())) { // no station
                                        addVehicle(vehicle);
                                    } else { // has station id
                                        station =  allStationsMap.get(vehicle.getStation());
                                        if(station != null) {
                                            if (vehicle.isHaveCharger()) {
                                                station.setEbike(vehicle);
                                            } else {
                                                station.setBike(vehicle); // bikes
                                            }
                                        }
                                    }
                                }
                            } else { // not available
                                // Both the marker and the station slot are cleared, which covers
                                // either place the old copy was shown.
                                allVeiclesMap.remove(old.getId());
                                removeVehicle(old);
                                Station station =  allStationsMap.get(old.getStation());
                                if(station != null){
                                    if(old.isHaveCharger()) {
                                        station.removeEbike(old);
                                    } else {
                                        station.removeBike(old); // bikes
                                    }
                                }
                            }
                        } else {
                            // An unknown vehicle that is not available is ignored.
                            if(vehicle.getStatus()==5){ // available
                                allVeiclesMap.put(vehicle.getId(), vehicle);
                                if(StringUtils.isNullOrWhitespace(vehicle.getStation())) { // no station
                                    addVehicle(vehicle);
                                } else { // has station id
                                    if(stationsMap.size() != 0) { // already load stations
                                        Station station =  stationsMap.get(vehicle.getStation());
                                        if(station != null) {
                                            if (vehicle.isHaveCharger()) {
                                                station.setEbike(vehicle);
                                            } else {
                                                station.setBike(vehicle); // bikes
                                            }
                                        }
                                    } else {
                                        veicleMap.put(vehicle, vehicle.getStation());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    });

    /**
     * Called on each socket connect, so the server's fresh events rebuild the maps without stale
     * entries.
     */
    private void clearItems(){
        allVeiclesMap.clear();
        allStationsMap.clear();
        veicleMap.clear();
        stationsMap.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("station", onStation);
            mSocket.off("vehicle", onVehicle);
        }
        clearMap();
    }

    public SparseArray<WeakReference<AppFragment>> getFragments() {
        return fragments;
    }

    public void setFragments(SparseArray<WeakReference<AppFragment>> fragments) {
        this.fragments = fragments;
    }
}
