/*
 * Covers the ride flow against a test server, building by hand each screen opened for a result.
 * open starts the GenericActivity the caller asked for and records its request and controller;
 * back waits for it to finish and passes its result code and intent to the caller's
 * onActivityResult. Each test first builds a user, optionally buying a plan or balance through the
 * real payment page, then builds Home through home, which waits for the profile's rates. Locations
 * are simulated through the location manager, and photos are written where the camera intent asks.
 * showsText searches a window's view tree for visible text.
 */
package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.fragments.BarCodeScannerFragment;
import com.beldevia.whitelabel.fragments.LoadingCameraFragment;
import com.beldevia.whitelabel.fragments.MembershipFragment;
import com.beldevia.whitelabel.fragments.PaymentsFragment;
import com.beldevia.whitelabel.fragments.ReportProblemFragment;
import com.beldevia.whitelabel.models.OnetimePayment;
import com.beldevia.whitelabel.models.RideHistory;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Riding, from Home's ride button: scan, unlock, the ongoing ride, lock and end, the review, and
 * the ride history from the drawer. Screens opened for a result get it back as the system hands it.
 */
public class RideTest extends AppTestCase {

    /**
     * Home for the current test, set by home and used by the helpers that open screens from it.
     */
    private HomeActivity home;
    /**
     * Each hand-started screen mapped to the start request it came from; back reads the request
     * code here.
     */
    private final Map<Activity, IntentForResult> opened = new HashMap<>();
    /**
     * Controllers of the hand-started screens, kept so that tests can pause, recreate or destroy
     * them.
     */
    private final Map<Activity, ActivityController<GenericActivity>> controllers = new HashMap<>();

    /** The host grants the camera. */
    @Before
    public void hostGrantsCamera() {
        // Granted before each test, so no permission prompt stands in front of the scanner or the
        // photo steps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A signed-in user, with the plan or balance package if one is given, bought as the app buys one: its pay
     * page submitted as a browser would.
     */
    private void user(String plan) throws Exception {
        signIn("+37491000111");
        // With no plan the user is left without any purchase, the state the unlock refusal test
        // needs.
        if (plan == null) return;
        // The server is told that payments succeed before the purchase starts.
        server.setPaid(true);
        PaymentViewModel payments = new PaymentViewModel();
        List<OnetimePayment> started = new ArrayList<>();
        // Observed forever because there is no lifecycle owner here; the list receives the payment
        // once the view model's request is answered.
        payments.getOnetimePaymentData().observeForever(started::add);
        // A name starting with balance, e.g. balance-2000, buys a balance package; any other name,
        // e.g. plan-day, buys a plan.
        if (plan.startsWith("balance")) payments.byBalanceOneTime(plan);
        else payments.byPlanOneTime(plan);
        await(() -> !started.isEmpty());
        // POSTs an empty body to the payment's redirect URL, as a browser submitting the pay page
        // would, and the page must answer with Paid.
        Request pay = new Request.Builder().url(started.get(0).getRedirectUrl()).post(RequestBody.create(new byte[0])).build();
        assertTrue(new OkHttpClient().newCall(pay).execute().body().string().contains("Paid"));
    }

    private void home() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both the profile and its rates are awaited, since a loaded profile can still be without
        // rates.
        await(() -> app.getUserManager().getProfile() != null && app.getUserManager().getProfile().getRates() != null);
    }

    /** Starts the screen that caller opened for a result, as the system would. */
    private GenericActivity open(Activity caller) {
        // peek leaves the start in place, so the get that follows takes the same one.
        await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The same start also sits on the app's queue of started activities; taking it off keeps
        // it from being read later as a new start.
        shadowOf(app).getNextStartedActivity();
        // Built from the caller's own intent, so the screen gets the extras the caller set.
        ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, started.intent).setup();
        opened.put(controller.get(), started);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Once the screen finishes, hands its result to the activity that opened it. */
    private void back(GenericActivity screen, AppActivity caller) {
        await(screen::isFinishing);
        // The request code comes from the start recorded by open, and the result code and data
        // from the finished screen.
        caller.onActivityResult(opened.get(screen).requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Returns the fragment in the screen's container, cast to whatever type the caller expects; a
     * wrong type fails only where the value is used.
     */
    private static <T> T shown(GenericActivity screen) {
        @SuppressWarnings("unchecked")
        T fragment = (T) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment;
    }

    /** True when the activity's window shows a view with this text (a snackbar's among them). */
    private static boolean showsText(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Breadth-first: children are appended to the list being walked, so no recursion is
        // needed, and the loop ends once every view has been visited.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // isShown requires the view and all its ancestors to be visible, so hidden text does
            // not count.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return true;
            if (view instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
        }
        return false;
    }

    private GenericActivity scanner() {
        home.findViewById(R.id.ride_btn).performClick();
        GenericActivity scanner = open(home);
        assertTrue(shown(scanner) instanceof BarCodeScannerFragment);
        return scanner;
    }

    /** Types the vehicle's code in the scanner and unlocks it; returns the unlock screen. */
    private GenericActivity typeCode(String code) {
        GenericActivity scanner = scanner();
        // The code button switches the scanner to manual entry with the editor.
        scanner.findViewById(R.id.codeButton).performClick();
        EditText editor = scanner.findViewById(R.id.codeEditor);
        editor.setText(code);
        // The done action submits the code, and the scanner finishes with it as its result; back
        // hands that result to Home, which opens the unlock screen.
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        back(scanner, home);
        return open(home);
    }

    @Test
    public void scanTypedOrScannedCodeOpensTheUnlock() throws Exception {
        user("plan-day");
        home();
        GenericActivity scanner = scanner();
        // The default fleet's rates, one row each.
        assertEquals(3, ((LinearLayout) scanner.findViewById(R.id.name_layout)).getChildCount());
        assertEquals("Bike:", ((TextView) ((LinearLayout) scanner.findViewById(R.id.name_layout)).getChildAt(0)).getText().toString());
        View torch = scanner.findViewById(R.id.flashButton);
        torch.performClick();
        // The first click turns the torch on, and the button is tinted with the primary color.
        assertEquals(Util.getPrimaryColor(), ((GradientDrawable) torch.getBackground()).getColor().getDefaultColor());
        // Idling runs the posted work before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        torch.performClick();
        // The second click turns it off again, back to half-transparent black.
        assertEquals(0x80000000, ((GradientDrawable) torch.getBackground()).getColor().getDefaultColor());
        // In manual entry the plain preview holds the phone's camera: it lets it go in the
        // background and takes it back after, while the decoder stays paused.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(Looper.getMainLooper()).idle();
        scanner.findViewById(R.id.codeButton).performClick();
        CameraPreview preview = scanner.findViewById(R.id.camera_preview);
        CameraPreview decoder = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        controllers.get(scanner).pause();
        assertNull(preview.getCameraInstance());
        controllers.get(scanner).resume();
        // The barcode decoder holds no camera while manual entry is up; only the plain preview
        // took it back on resume.
        assertNull(decoder.getCameraInstance());
        assertNotNull(preview.getCameraInstance());

        // A QR result built as the scanning library builds one, set on the scanner by hand so that
        // no image has to be decoded.
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(new Result("1004", null, null, BarcodeFormat.QR_CODE), null), null));
        scanner.finish();
        back(scanner, home);
        GenericActivity unlock = open(home);
        assertTrue(shown(unlock) instanceof LoadingCameraFragment);
        assertEquals("1004", unlock.getIntent().getBundleExtra("args").getString("extra_qr_code"));
        // A scanned code is marked as not typed; the typed code below sets the flag.
        assertFalse(unlock.getIntent().getBundleExtra("args").getBoolean("extra_qr_by_code"));

        unlock = typeCode("1001");
        assertEquals("1001", unlock.getIntent().getBundleExtra("args").getString("extra_qr_code"));
        assertTrue(unlock.getIntent().getBundleExtra("args").getBoolean("extra_qr_by_code"));
    }

    @Test
    public void unlockShowsTheOngoingRide() throws Exception {
        user("balance-2000");
        home();
        // The phone turns while the server holds the start: the turned screen sends no second start,
        // which the server would refuse, and the one answer reaches it. All requests out are answered
        // before the screen's result is read.
        GenericActivity unlock;
        // Holds the server object's lock through both the typed code and the recreation, so
        // anything the server does under that lock waits until the screen has turned.
        synchronized (server) {
            GenericActivity turned = typeCode("1001");
            unlock = controllers.get(turned).recreate().get();
            // The recreated activity takes over the original's start request, so back can deliver
            // its result to Home.
            opened.put(unlock, opened.get(turned));
        }
        // The app's own HTTP client, read by reflection from its client field.
        OkHttpClient client = ReflectionHelpers.getField(app, "client");
        // Zero running and zero queued calls means every request sent has been answered.
        await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        back(unlock, home);
        // Waits for either outcome, so a second start shows up as a failed assertion below rather
        // than as a timeout.
        await(() -> home.findViewById(R.id.ride_view).getVisibility() == View.VISIBLE || showsText(home, "You already have a ride"));
        assertFalse(showsText(home, "You already have a ride"));
        assertEquals("1", ((TextView) home.findViewById(R.id.code4)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.start_price)).getText().toString().contains("100"));
        // Three seconds on the main looper's clock move the ride timer to 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", ((TextView) home.findViewById(R.id.end_ride_time)).getText().toString());

        home.findViewById(R.id.ride_ring_btn).performClick();
        await(() -> showsText(home, home.getString(R.string.ring_sent)));

        aMomentLater();
        home.findViewById(R.id.unlock_again_but).performClick();
        unlock = open(home);
        // Unlocking again during a ride carries the ride's id in the screen's arguments.
        assertNotNull(unlock.getIntent().getBundleExtra("args").getString("extra_ride_id"));
        back(unlock, home);

        // In the second minute, a refresh shows the cost so far: the start and two minutes' price.
        server.passTime(Duration.ofSeconds(90));
        home.findViewById(R.id.refresh_btn).performClick();
        // 90 seconds falls in the second minute, so two minutes are charged: with a start price of
        // 100, a total of 200.0 leaves 50 for each minute.
        await(() -> "200.0".equals(((TextView) home.findViewById(R.id.trip_coast_value)).getText().toString()));
        assertTrue(home.findViewById(R.id.ride_view).findViewById(R.id.price_layout).isShown());
    }

    /** A ride on vehicle 1001, unlocked from Home as the user does it. */
    private void ride() throws Exception {
        user("plan-day");
        home();
        back(typeCode("1001"), home);
        await(() -> home.findViewById(R.id.ride_view).getVisibility() == View.VISIBLE);
    }

    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow location manager hands this fix to the app as the current GPS location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Home's end button, then the lock screen's next: the fleet asks for a photo, which the camera takes. */
    private GenericActivity lockWithPhoto(int size) throws Exception {
        home.findViewById(R.id.end_ride_btn).performClick();
        GenericActivity lock = open(home);
        // Registers an app for the image capture intent, so the lock screen finds a camera to
        // start.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        photo(lock, size);
        return lock;
    }

    /** The lock screen's next, and the photo the camera takes, size x size pixels. */
    private void photo(GenericActivity lock, int size) throws Exception {
        lock.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog asking for a photo, found by its fragment tag.
        DialogFragment ask = (DialogFragment) lock.getSupportFragmentManager().findFragmentByTag("TakePictureDialog");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera app writes the photo where it was asked to.
        IntentForResult camera = shadowOf(lock).getNextStartedActivityForResult();
        // Also removes the camera start from the app's queue of started activities.
        shadowOf(app).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seeded noise makes every run write the same photo, and noisy pixels keep the JPEG large,
        // where a plain color would compress to almost nothing.
        Random noise = new Random(1);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) photo.setPixel(x, y, noise.nextInt());
        // Writes to the URI that the lock screen put in EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // No data intent is passed, since with EXTRA_OUTPUT the photo already sits at the given
        // URI.
        lock.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
    }

    @Test
    public void endInsideAZoneWithAPhoto() throws Exception {
        ride();
        // A point used for the in-zone end.
        moveTo(40.1800, 44.5060);
        // Too small: refused, and nothing is sent.
        GenericActivity lock = lockWithPhoto(20);
        await(() -> showsText(lock, app.getString(R.string.error_image_size)));
        // The loading dialog was either never built or is not showing.
        assertTrue(lock.getLoadingDialog().getDialog() == null || !lock.getLoadingDialog().getDialog().isShowing());
        assertNull(shadowOf(lock).peekNextStartedActivityForResult());
        // Too large to upload as it is: it is compressed first. The end screen left before its
        // count is done ends nothing; the next one ends the ride.
        photo(lock, 1500);
        GenericActivity left = open(lock);
        // The end screen is left at once and then destroyed, before its count is done.
        left.onBackPressed();
        controllers.get(left).pause().stop().destroy();
        aMomentLater();
        photo(lock, 1500);
        // The lock screen is back at its plain instruction after the end screen that was left.
        assertEquals(app.getString(R.string.lock_instruction_text), ((TextView) lock.findViewById(R.id.lock_instruction_text)).getText().toString());
        GenericActivity end = open(lock);
        // The uploaded image's URL points at the local test server.
        assertTrue(end.getIntent().getBundleExtra("args").getString("extra_uploaded_image_url").startsWith("http://127.0.0.1"));
        assertTrue(lock.getLoadingDialog().getDialog() == null || !lock.getLoadingDialog().getDialog().isShowing());
        // The end screen's result goes to the lock screen, then the lock screen's to Home, the
        // reverse of the order they were opened in.
        back(end, lock);
        back(lock, home);
        await(() -> home.findViewById(R.id.leave_a_review).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ride_view).getVisibility());
    }

    @Test
    public void endOutsideAZoneUnlocksAgainOrEndsAnyway() throws Exception {
        ride();
        // In the red zone the ride can only go on: the vehicle is unlocked again.
        moveTo(40.1815, 44.5170);
        GenericActivity lock = lockWithPhoto(200);
        GenericActivity end = open(lock);
        back(end, lock);
        AlertDialog zone = zoneDialog();
        assertEquals(app.getString(R.string.red_zone_message), ((TextView) zone.findViewById(android.R.id.message)).getText().toString());
        // In the red zone there is no button to end anyway; only continuing is offered.
        assertEquals(View.GONE, zone.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        zone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(lock, home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ride_view).getVisibility());

        // Outside every zone it may end anyway, at the fleet's extra charge.
        moveTo(40.1950, 44.5100);
        lock = lockWithPhoto(200);
        back(open(lock), lock);
        zone = zoneDialog();
        // The dialog states the extra charge of 500.
        assertTrue(((TextView) zone.findViewById(android.R.id.message)).getText().toString().contains("500"));
        // The negative button ends anyway; the end screen opens again, and this time the ride
        // ends.
        zone.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back(open(lock), lock);
        back(lock, home);
        await(() -> home.findViewById(R.id.leave_a_review).getVisibility() == View.VISIBLE);
    }

    private AlertDialog zoneDialog() {
        // The zone dialog is recognised by its positive button reading continue_ride, so no other
        // dialog shown before it is taken.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(app.getString(R.string.continue_ride)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void endWithoutConnectionShowsTheError() throws Exception {
        ride();
        GenericActivity lock = lockWithPhoto(200);
        GenericActivity end = open(lock);
        // The server stops after the end screen has opened, so the end request fails and the lock
        // screen shows the no-connection message.
        server.stop();
        back(end, lock);
        await(() -> showsText(lock, app.getString(R.string.no_internet_connection_message)));
    }

    @Test
    public void unlockRefusalsReturnTheServersMessage() throws Exception {
        user(null);
        home();
        // No plan, no balance and no card: the card screen opens with the message.
        back(typeCode("1001"), home);
        await(() -> showsText(home, "Please add a payment card or buy a plan"));
        assertTrue(shown(next(GenericActivity.class)) instanceof PaymentsFragment);
        // 9999 is a code for which the server has no vehicle.
        back(typeCode("9999"), home);
        await(() -> showsText(home, "No vehicle has this code"));
        assertEquals(View.GONE, home.findViewById(R.id.ride_view).getVisibility());
    }

    /** Rides on vehicle 1001 through the app's own ride calls, each ending where the vehicle stood before, reviewed or not. */
    private void rides(int count, boolean reviewed) {
        // Drives the view model directly, without Home, so that many rides can be made quickly.
        RideViewModel rides = new RideViewModel();
        List<Integer> states = new ArrayList<>();
        // Records each state change: 1 after the start, 1 after the end and 22 after feedback.
        rides.getState().observeForever(states::add);
        for (int i = 0; i < count; i++) {
            rides.startRide(app, "1001", Util.getCurrentLocation(app), true);
            await(() -> states.size() == 1);
            // Even-numbered rides end at 40.1800, 44.5060 and odd ones at 40.1780, 44.5110, so the
            // vehicle alternates between the two points.
            moveTo(i % 2 == 0 ? 40.1800 : 40.1780, i % 2 == 0 ? 44.5060 : 44.5110);
            String id = app.getUserManager().getRide().getId();
            rides.endRide(Util.getCurrentLocation(app), id, false, null);
            await(() -> states.size() == 2);
            if (reviewed) rides.setFeedback(id, new ArrayList<>(), 5);
            await(() -> states.size() == (reviewed ? 3 : 2));
            // The states seen so far must be a prefix of 1, 1, 22: two entries for an unreviewed
            // ride and three for a reviewed one.
            assertEquals(Arrays.asList(1, 1, 22).subList(0, states.size()), states);
            // Cleared so that the next ride's counts start from zero.
            states.clear();
        }
    }

    @Test
    public void unlockWithThePlanUsedUpOpensMemberships() throws Exception {
        user("plan-rides");
        // Ten reviewed rides are made before Home opens; the unlock that follows finds the plan
        // used up.
        rides(10, true);
        home();
        back(typeCode("1001"), home);
        await(() -> showsText(home, "Your plan has expired"));
        assertTrue(shown(next(GenericActivity.class)) instanceof MembershipFragment);
    }

    @Test
    public void reviewAfterTheRide() throws Exception {
        user("plan-day");
        // One unreviewed ride leaves a review pending when Home opens.
        rides(1, false);
        home();
        await(() -> home.findViewById(R.id.leave_a_review).getVisibility() == View.VISIBLE);
        // The distance and calories of that ride; the same 14 calories must appear as the total on
        // the profile.
        assertEquals("0.48", ((TextView) home.findViewById(R.id.review_distance_text)).getText().toString());
        assertEquals("14", ((TextView) home.findViewById(R.id.review_calories_text)).getText().toString());
        ChipGroup chips = home.findViewById(R.id.chip_group);
        // All four chips must exist before the second one is checked.
        await(() -> chips.getChildCount() == 4);
        // No stars: the server asks for them and the review stays.
        home.findViewById(R.id.review_done_button).performClick();
        await(() -> showsText(home, "Please rate the ride"));
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        ((Chip) chips.getChildAt(1)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.review_done_button).performClick();
        await(() -> home.findViewById(R.id.leave_a_review).getVisibility() == View.GONE);
        await(() -> home.findViewById(R.id.ride_btn).getVisibility() == View.VISIBLE);
        // The ride's calories count in the user's total.
        home.navigationView.getMenu().performIdentifierAction(R.string.profile, 0);
        assertEquals("14", ((TextView) next(ProfileActivity.class).findViewById(R.id.total_calories)).getText().toString());
    }

    @Test
    public void rideHistoryPagesRefreshesAndOpensARide() throws Exception {
        user("plan-day");
        // Twelve rides make one page of ten and a second page of two.
        rides(12, true);
        home();
        home.navigationView.getMenu().performIdentifierAction(R.string.page_title_ride_history, 0);
        GenericActivity history = next(GenericActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The first page holds ten rides.
        await(() -> list.getAdapter().getItemCount() == 10);
        // Scrolled to the end, the next page is added to the list as new rows.
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        // Scrolling far past the end makes the list load the next page.
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 12);
        // The last insertion is two rows at position 10, appended after the first ten.
        assertEquals(Arrays.asList(10, 2), inserted.subList(inserted.size() - 2, inserted.size()));
        // Position 11, the twelfth and oldest ride, is scrolled into view so that its holder
        // exists.
        list.scrollToPosition(11);
        await(() -> list.findViewHolderForAdapterPosition(11) != null);
        // The oldest ride: from the first start to where it ended, and its vehicle's report screen.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        GenericActivity detail = next(GenericActivity.class);
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) ((Fragment) shown(detail)).getChildFragmentManager().findFragmentById(R.id.google_map))
                .getMapAsync(map -> markers.addAll(map.getMarkers()));
        await(() -> markers.size() == 2);
        // The start marker sits at the oldest ride's start, latitude 40.1780, and the finish at
        // 40.1800, where even-numbered rides end.
        assertEquals(R.drawable.start, markers.get(0).getIcon().getResourceId());
        assertEquals(40.1780, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(R.drawable.finish, markers.get(1).getIcon().getResourceId());
        assertEquals(40.1800, markers.get(1).getPosition().latitude, 1e-6);
        detail.findViewById(R.id.broken_vehicle_layout).performClick();
        GenericActivity report = next(GenericActivity.class);
        assertTrue(shown(report) instanceof ReportProblemFragment);
        assertEquals("1001", report.getIntent().getBundleExtra("args").getString("VEHICLE_CODE"));
        // A ride whose vehicle the server no longer gives: both reports open, without a vehicle.
        aMomentLater();
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        // The ride just clicked is taken from the bus's sticky slot, stripped of its vehicle and
        // put back, so the detail screen opens with no vehicle.
        RideHistory bare = app.getBus().popSticky(RideHistory.class);
        bare.setVehicle(null);
        app.getBus().pushSticky(bare);
        GenericActivity bareDetail = next(GenericActivity.class);
        bareDetail.findViewById(R.id.issues_layout).performClick();
        assertNull(next(GenericActivity.class).getIntent().getBundleExtra("args").getString("VEHICLE_CODE"));
        aMomentLater();
        bareDetail.findViewById(R.id.broken_vehicle_layout).performClick();
        // Without a vehicle, the type passed to the report screen is -1.
        assertEquals(-1, next(GenericActivity.class).getIntent().getBundleExtra("args").getInt("VEHICLE_TYPE"));

        // Pull to refresh with the server gone: the error with a retry, which loads again once it is back.
        server.stop();
        SwipeRefreshLayout refresh = history.findViewById(R.id.refresh_layout);
        // The refresh listener is a private field; reflection reaches it so the refresh runs as a
        // pull would start it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        ViewGroup loading = history.findViewById(R.id.loading_view);
        // The loading view's third child is the retry control, shown once the refresh has failed.
        await(() -> loading.getChildAt(2).isShown());
        startServer();
        String token = app.getUserManager().getToken();
        // The restarted server holds no session, so the user signs in again; the changed token
        // shows that the sign-in has completed.
        signIn("+37491000111");
        await(() -> !token.equals(app.getUserManager().getToken()));
        // Retry now loads the history from the restarted server.
        loading.getChildAt(2).performClick();
        // The new server has no rides of this user.
        await(() -> history.findViewById(R.id.no_results).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
