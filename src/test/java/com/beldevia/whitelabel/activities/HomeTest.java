/*
 * Opens HomeActivity under Robolectric against the server started in AppTestCase and checks what
 * Home does: marker taps and their dialogs, reservations, routes, zones, the drawer, sign-out and
 * its lifecycle. Most tests begin with home(), which waits for the map and its markers and, when
 * given a phone number, signs in first. Tests then act through marker clicks, view clicks and
 * drawer menu actions. Helpers find markers by their tags, wait for tagged dialog fragments, force
 * a layout of recycler rows so they can be read, search the window for snackbar text and check
 * which screen the app started next.
 */
package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.dialogs.ParkingDialog;
import com.beldevia.whitelabel.dialogs.SingleVehicleDialog;
import com.beldevia.whitelabel.fragments.BikesFragment;
import com.beldevia.whitelabel.fragments.HelpAndSupportFragment;
import com.beldevia.whitelabel.fragments.LoadingCameraFragment;
import com.beldevia.whitelabel.fragments.MembershipFragment;
import com.beldevia.whitelabel.fragments.PaymentsFragment;
import com.beldevia.whitelabel.fragments.PhoneRegistrationFragment;
import com.beldevia.whitelabel.fragments.ReportAProblemFragment;
import com.beldevia.whitelabel.fragments.RideHistoryFragment;
import com.beldevia.whitelabel.fragments.ScootersFragment;
import com.beldevia.whitelabel.fragments.SettingsFragment;
import com.beldevia.whitelabel.fragments.WalletFragment;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.VButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The Home screen's jobs, from the map as the app opens it, against the server stand-in. */
public class HomeTest extends AppTestCase {

    /**
     * Kept so that tests can pause, resume or recreate the same Home; the home field is replaced
     * whenever a recreate makes a new instance.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Home as the app opens it, with the fleet on the map; signed in when a phone is given. */
    private void home(String phone) {
        if (phone != null) signIn(phone);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Nothing is done until the map exists and shows five markers, the count every test in
        // this class expects once the fleet has loaded.
        await(() -> home.mMap != null && home.mMap.getMarkers().size() == 5);
        // When signed in, also waits for the profile and its rates, so later steps do not start
        // before the profile has loaded.
        if (phone != null) await(() -> app.getUserManager().getProfile() != null && app.getUserManager().getProfile().getRates() != null);
    }

    private Marker marker(Predicate<Object> tag) {
        // A linear scan that returns the first marker whose tag matches; when none matches it
        // throws an AssertionError at once instead of returning null.
        for (Marker marker : home.mMap.getMarkers()) if (tag.test(marker.getTag())) return marker;
        throw new AssertionError("no such marker");
    }

    private Marker vehicle(String code) {
        return marker(t -> t instanceof Vehicle && code.equals(((Vehicle) t).getVehicleCode()));
    }

    private Marker station(String id) {
        return marker(t -> t instanceof Station && id.equals(((Station) t).getId()));
    }

    /**
     * The cast is unchecked: T comes from the caller, and a wrong type surfaces as a
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(String tag) {
        // Waits for the fragment's view too, since every caller reads views from it straight away.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows on a page of the cluster's list: each vehicle's name, and its range where shown. */
    private static List<String> rows(Fragment list, int page) {
        List<String> names = new ArrayList<>();
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            // The list's child fragments hold both pages; page 0 keeps only BikesFragment and any
            // other page only ScootersFragment, and pages whose view is not yet created are
            // skipped.
            if (f.getView() == null || !f.getClass().equals(page == 0 ? BikesFragment.class : ScootersFragment.class)) continue;
            RecyclerView rows = f.getView().findViewById(R.id.recycler_view);
            // Without a measure and layout pass, the RecyclerView attaches no rows; laying it out
            // in a 1000 by 2000 box makes it bind the rows that fit, and rows outside that box are
            // not counted.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i), range = row.findViewById(R.id.distance);
                // A row reads like "Scooter 1004, 25.0 KM" when its range is visible, or just
                // "Bike 1001" when it is not.
                names.add(text(row, R.id.vehicle_name) + (range.getVisibility() == View.VISIBLE ? ", " + text(row, R.id.distance) : ""));
            }
        }
        return names;
    }

    /** Waits for a snackbar with the text. */
    private void snack(String text) {
        await(() -> hasSnack(home.getWindow().getDecorView(), text));
    }

    private static boolean hasSnack(View view, String text) {
        // A depth-first walk of the view tree; the first snackbar text view it reaches gives the
        // answer, and every other branch is searched child by child.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasSnack(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The next screen the app starts: the fragment's class for GenericActivity, else the activity's. */
    private Intent started(Class<?> screen) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen in the order the app started them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        String name = intent.getComponent().getClassName();
        // Fragment screens are all started through GenericActivity with the fragment's class name
        // in the "fragment" extra, so that name is compared instead.
        if (GenericActivity.class.getName().equals(name)) name = intent.getStringExtra("fragment");
        assertEquals(screen.getName(), name);
        return intent;
    }

    /** Presses the positive button of the confirmation the app shows. */
    private void confirm() {
        // Waits until the most recent dialog is a showing AlertDialog, because the confirmation
        // may appear only after a server reply.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the server as the signed-in app does, returning the reply's result. */
    private JsonObject call(String method, String path, String body, String type) throws IOException {
        // Absolute addresses, such as the card form's redirect, are used as they are; any other
        // path is appended to the server's API address.
        HttpURLConnection http = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.apiUrl() + path).openConnection();
        http.setRequestMethod(method);
        // The app's current token is sent as it stands as the Authorization header, the same
        // credentials the signed-in app holds.
        http.setRequestProperty("Authorization", app.getUserManager().getToken());
        http.setRequestProperty("Content-Type", type);
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only replies that start with "{" are parsed, and only their "result" object is returned;
        // the card form's reply gives null.
        return reply.startsWith("{") ? JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result") : null;
    }

    /** Adds a card to the signed-in user through the server's card form, as the add-card screen does. */
    private void addCard() throws IOException {
        // Three calls in order: ask for a card binding, which gives a payment id and a form
        // address; post the card details to that form; then report the binding completed.
        JsonObject binding = call("POST", "payment/card", "{}", "application/json");
        String payment = binding.getAsJsonObject("payment").get("id").getAsString();
        call("POST", binding.get("redirectUrl").getAsString(), "number=4242424242424242&expiry=12/40&cvv=123&name=A", "application/x-www-form-urlencoded");
        call("POST", "payment/" + payment + "/binding-completed", "{}", "application/json");
    }

    private SingleVehicleDialog openVehicle(String code) {
        home.mMap.performMarkerClick(vehicle(code));
        return dialog("vehicle");
    }

    private static int tabColour(TabLayout tabs, int tab) {
        View button = tabs.getTabAt(tab).getCustomView().findViewById(R.id.btn);
        // Reads the colour last set on the tab button's GradientDrawable background through its
        // Robolectric shadow.
        return shadowOf((GradientDrawable) button.getBackground()).getLastSetColor();
    }

    @Test
    public void markersOpenTheVehicleTheStationAndTheClusterList() {
        home("+37491000010");
        SingleVehicleDialog single = openVehicle("1004");
        assertEquals("Scooter 1004", text(single.getView(), R.id.vehicle_name));
        assertEquals("Beldevia Yerevan", text(single.getView(), R.id.fleet_name));
        single.dismiss();

        home.mMap.performMarkerClick(station("station-1"));
        ParkingDialog parking = dialog("station");
        assertEquals("Republic Square", text(parking.getView(), R.id.station_name_tv));
        RecyclerView rows = parking.getView().findViewById(R.id.vehicles_list_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        parking.dismiss();

        // A cluster marker, as the vehicle renderer tags it: the cluster's vehicles.
        List<Vehicle> cluster = new ArrayList<>();
        for (Marker m : home.mMap.getMarkers()) if (m.getTag() instanceof Vehicle) cluster.add((Vehicle) m.getTag());
        // A new marker at the first vehicle's position, tagged with the list of every vehicle on
        // the map, makes Home treat it as a cluster.
        Marker group = home.mMap.addMarker(new MarkerOptions().position(cluster.get(0).getPosition()));
        group.setTag(cluster);
        home.mMap.performMarkerClick(group);
        Fragment list = dialog("vehicles");
        ViewPager pager = list.getView().findViewById(R.id.view_pager);
        // The bikes page lists its vehicle without a range; the scooters page shows a range after
        // each name.
        assertEquals(List.of("Bike 1001"), rows(list, 0));
        ((TabLayout) list.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab moves the pager, and the scooters page's rows may be bound only later,
        // so the test waits for two of them.
        await(() -> rows(list, 1).size() == 2);
        assertEquals(List.of("Scooter 1004, 25.0 KM", "Scooter 1005, 14.0 KM"), rows(list, 1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("200 AMD to start", text(list.getView(), R.id.scanPrice));
        assertEquals("90 AMD per 1 min", text(list.getView(), R.id.minutePrice));
        // The selected tab takes the fleet's colour, the other one white.
        TabLayout tabs = list.getView().findViewById(R.id.tabs);
        // Tab 1 is selected here, so tab 0 must be white and tab 1 the primary colour.
        assertEquals(Color.WHITE, tabColour(tabs, 0));
        assertEquals(Util.getPrimaryColor(), tabColour(tabs, 1));
    }

    @Test
    public void ringAndReportMissingFromTheDialogs() {
        home("+37491000011");
        openVehicle("1004").getView().findViewById(R.id.ring).performClick();
        snack(app.getString(R.string.ring_sent));
        openVehicle("1004").getView().findViewById(R.id.report_missing).performClick();
        snack(app.getString(R.string.missing_reported));
        // The first report the server received names the vehicle the report was sent from.
        assertEquals("1004", server.reports().get(0).get("vehicleCode").getAsString());

        // Station 2 is a kilometre away from the phone.
        home.mMap.performMarkerClick(station("station-2"));
        // The type argument is given explicitly because it cannot be inferred from the chained
        // call that follows.
        RecyclerView rows = this.<ParkingDialog>dialog("station").getView().findViewById(R.id.vehicles_list_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Bike 1006", text(rows.getChildAt(0), R.id.vehicle_name));
        rows.getChildAt(0).findViewById(R.id.ring).performClick();
        snack(app.getString(R.string.please_get_closer));
    }

    @Test
    public void reserveRingStartAndCancel() throws IOException {
        home("+37491000012");
        // Without a card, confirming a reservation opens the payments screen and shows the message
        // asking for a card.
        openVehicle("1004").getView().findViewById(R.id.reserve).performClick();
        confirm();
        started(PaymentsFragment.class);
        snack("Please add a payment card to reserve");

        addCard();
        openVehicle("1004").getView().findViewById(R.id.reserve).performClick();
        confirm();
        View reserve = home.findViewById(R.id.reserve_view_new);
        await(() -> reserve.getVisibility() == View.VISIBLE);
        // The vehicle code is spread over four single-character boxes, which together read "1004".
        assertEquals("1004", text(reserve, R.id.res_code1) + text(reserve, R.id.res_code2) + text(reserve, R.id.res_code3) + text(reserve, R.id.res_code4));
        // The countdown is shown as minutes and seconds and must start at 14 or 15 minutes,
        // depending on how much time passed before the check.
        assertTrue(text(reserve, R.id.reserve_time).matches("1[45]:\\d\\d"));

        click(R.id.ring_bike);
        snack(app.getString(R.string.ring_sent));
        click(R.id.start_reserved_ride_btn);
        Bundle unlock = started(LoadingCameraFragment.class).getBundleExtra("args");
        assertEquals("1004", unlock.getString(Consts.ARG_QR_CODE));
        // The unlock screen is told to take the vehicle by its code and not by a scanned QR image.
        assertTrue(unlock.getBoolean(Consts.ARG_QR_BY_CODE));
        click(R.id.cancel_reservation_btn);
        await(() -> reserve.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ride_btn).getVisibility());
    }

    @Test
    public void aReservationOfUserMeShowsOnStartUntilItsTimeRunsOut() throws IOException {
        signIn("+37491000013");
        addCard();
        // The reservation is made on the server before Home opens, so Home must find it on its own
        // at start.
        call("PUT", "vehicle/vehicle-5/reserve", "{}", "application/json");
        home(null);
        View reserve = home.findViewById(R.id.reserve_view_new);
        await(() -> reserve.getVisibility() == View.VISIBLE);
        assertEquals("5", text(reserve, R.id.res_code4));
        // The server's reservation ends on its own clock; the app's countdown runs on the looper's.
        call("PUT", "vehicle/vehicle-5/cancel-reservation", "{}", "application/json");
        // After 14 minutes of looper time the panel is still up, even though the server has
        // already cancelled the reservation; 2 more minutes, 16 in all, run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(View.VISIBLE, reserve.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> reserve.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ride_btn).getVisibility());
    }

    @Test
    public void routeToAVehicleUntilClosed() {
        home("+37491000014");
        openVehicle("1005").getView().findViewById(R.id.route).performClick();
        await(() -> home.mMap.getPolylines().size() == 1);
        List<LatLng> points = home.mMap.getPolylines().get(0).getPoints();
        // The route starts at the phone's latitude set in AppTestCase and ends at the vehicle's
        // longitude.
        assertEquals(40.1780, points.get(0).latitude, 1e-5);
        assertEquals(44.5140, points.get(points.size() - 1).longitude, 1e-5);
        click(R.id.close_route_button);
        assertTrue(home.mMap.getPolylines().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.close_route_button).getVisibility());
    }

    @Test
    public void zonesTheInstructionBoxAndRefresh() {
        home("+37491000015");
        await(() -> home.mMap.getPolygons().size() == 2);
        // Only the first zone's stroke colour is checked, against the value the server's zone data
        // is expected to give.
        assertEquals(0xff2e7d32, home.mMap.getPolygons().get(0).getStrokeColor());
        View instruction = home.findViewById(R.id.instruction_dialog);
        await(() -> instruction.getVisibility() == View.VISIBLE);
        assertTrue(text(instruction, R.id.instruction_tv).startsWith("Park inside the green zones"));
        instruction.performClick();
        assertEquals(View.GONE, instruction.getVisibility());

        VButton refresh = home.findViewById(R.id.refresh_btn);
        refresh.performClick();
        // Refreshing starts an animation on the button's text; the wait below ends only once the
        // refresh has finished and cleared it.
        assertNotNull(refresh.getTextView().getAnimation());
        await(() -> !app.getUserManager().getProfile().isShowInstruction() && refresh.getTextView().getAnimation() == null);
        // After the refresh the profile no longer asks for the instruction box, so it stays
        // hidden.
        assertEquals(View.GONE, instruction.getVisibility());
        await(() -> home.mMap.getMarkers().size() == 5 && home.mMap.getPolygons().size() == 2);
    }

    @Test
    public void myLocationShareAndTheFleetsLogos() {
        home("+37491000016");
        // The camera is first moved away, so the move back to the phone's place can be seen.
        home.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.19, 44.52), 10));
        // Robolectric gives an activity its own location service: the phone's place is told to it too.
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(locations.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        click(R.id.my_location_btn);
        assertEquals(40.1780, home.mMap.getCameraPosition().target.latitude, 1e-6);
        // The my-location button centres on the phone at zoom 16.
        assertEquals(16, home.mMap.getCameraPosition().zoom, 0);

        click(R.id.share_icon);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the app's package id, so that the link opens this app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        await(() -> home.findViewById(R.id.default_fleet_icon_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sponsor_logo_1).getVisibility());
        // One sponsor slot is filled and the second stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.sponsor_logo_2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.footer_layout).getVisibility());
        // The fleet's logo and the sponsors' come from the storage address.
        await(() -> ((SimpleDraweeView) home.findViewById(R.id.default_fleet_icon_iv)).getHierarchy().hasImage()
                && ((SimpleDraweeView) home.findViewById(R.id.sponsor_logo)).getHierarchy().hasImage()
                && ((SimpleDraweeView) home.findViewById(R.id.sponsor_logo_1)).getHierarchy().hasImage());
    }

    /** Opens the drawer from its button and picks each entry in turn; each must start its screen. */
    private void drawerOpens(Class<?>... screens) {
        click(R.id.navigation_bar);
        // Robolectric draws no frames; the drawer slides open as the test draws them.
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        await(() -> {
            home.getWindow().getDecorView().draw(new Canvas(frame));
            return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
        });
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The menu must hold exactly as many entries as screens given, so no entry goes unchecked.
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            // Each entry is triggered by its own item id, in menu order, and must start the
            // matching screen before the next entry is tried.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            started(screens[i]);
        }
    }

    @Test
    public void theDrawerOpensEveryScreen() {
        home("+37491000017");
        drawerOpens(ProfileActivity.class, WalletFragment.class, RideHistoryFragment.class, MembershipFragment.class,
                ReportAProblemFragment.class, HelpAndSupportFragment.class, SettingsFragment.class, HowToRideActivity.class);
        // Tapped twice at once, an entry opens its screen once.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.string.page_title_wallet, 0);
        menu.performIdentifierAction(R.string.page_title_wallet, 0);
        started(WalletFragment.class);
        // The second tap started nothing, because it came within a second of the first.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Under the entries, the fleet's own links.
        ((ViewGroup) home.findViewById(R.id.extra_items_layout)).getChildAt(0).performClick();
        // The first extra link under the drawer entries opens the fleet's own web page.
        assertEquals("https://beldevia.example/news", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void signingOutFromTheProfileLeavesTheSignedOutDrawer() {
        home("+37491000018");
        // A Home that is gone, as after a recreate.
        ActivityController<HomeActivity> gone = Robolectric.buildActivity(HomeActivity.class).setup();
        // The destroyed Home's socket is read after destroy; signing out must leave it as it is,
        // which shows the destroyed activity no longer reacts.
        gone.destroy();
        Object socket = gone.get().mSocket;
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.string.profile, 0);
        ProfileActivity profile = next(ProfileActivity.class);
        profile.findViewById(R.id.logout_button).performClick();
        confirm();
        await(() -> !app.getUserManager().isAuthenticated());
        // After sign-out, the drawer of the Home still open switches to the signed-out menu,
        // headed by the sign-in entry.
        assertEquals(app.getString(R.string.sign_in), ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle());
        // It no longer listens: it opened no new socket.
        assertSame(socket, gone.get().mSocket);
        // Signing out then reopens Home as the root of a new task, which now has four drawer
        // entries.
        home = rootHome();
        drawerOpens(PhoneRegistrationFragment.class, HelpAndSupportFragment.class, SettingsFragment.class, HowToRideActivity.class);
    }

    @Test
    public void anElectricBikesRangeInMilesAndReservingSignedOut() {
        home(null);
        // The distance unit is switched to miles before the dialog opens, so the range is shown
        // with the unit appended straight after the number.
        app.getSettings().setUOM("MILE");
        Station station = (Station) station("station-1").getTag();
        Marker single = home.mMap.addMarker(new MarkerOptions().position(station.getPosition()));
        // A marker tagged with the station's first e-bike opens the single vehicle dialog for that
        // bike.
        single.setTag(station.getEbikesArray().get(0));
        home.mMap.performMarkerClick(single);
        SingleVehicleDialog dialog = dialog("vehicle");
        assertEquals("24MILE", text(dialog.getView(), R.id.distance));
        // Signed out, reserving asks to sign in first.
        dialog.getView().findViewById(R.id.reserve).performClick();
        started(PhoneRegistrationFragment.class);
    }

    @Test
    public void aLostConnectionIsToldAfterTheScreenWentOffAndOn() throws IOException {
        home("+37491000019");
        // The screen goes off and on again, then the connection is lost.
        controller.pause().resume();
        // With the server stopped, a refresh must bring up the no-connection dialog, even after
        // the activity went through a pause and resume.
        server.stop();
        click(R.id.refresh_btn);
        await(() -> home.getSupportFragmentManager().findFragmentByTag("no_connection") != null);
        // The server is started again, so the @After step has a running server to stop.
        startServer();
    }

    @Test
    public void homeClosedBeforeItsMapOrByBackToAScreenNotOpen() {
        // The user leaves at once, before the map is ready.
        Robolectric.buildActivity(HomeActivity.class).create().destroy();
        // Back to a screen that is not open closes every screen, Home too.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        // Going back to a screen that is not open finishes Home itself.
        first.get().navigateBack(WalletFragment.class);
        assertTrue(first.get().isFinishing());
        // Opened again, Home stays when the user comes back to it from another screen.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        // Going away and coming back through stop and restart must not finish Home.
        again.pause().stop().restart();
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void turningHomeClosesTheOpenVehicleOrStation() {
        home(null);
        openVehicle("1004");
        turned("vehicle");
        home.mMap.performMarkerClick(station("station-1"));
        dialog("station");
        turned("station");
    }

    /** Home made anew as the system does when the phone turns: the map again, without the dialog. */
    private void turned(String dialog) {
        // recreate returns the same controller with a new activity instance, so home is read
        // again.
        home = controller.recreate().get();
        // The recreated Home must not bring back the dialog that was open before, and it must load
        // the map and its five markers again.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(dialog) == null);
        await(() -> home.mMap != null && home.mMap.getMarkers().size() == 5);
    }
}
