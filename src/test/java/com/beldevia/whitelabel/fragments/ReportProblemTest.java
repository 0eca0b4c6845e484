/*
 * Reports problems as a signed-in user and checks what reaches the server's report list. The
 * drawer's menu opens a report screen whose arguments carry REPORT_TYPE and VEHICLE_TYPE. That
 * screen loads categories into radio groups, takes a vehicle code from a scanner, attaches a photo
 * from the camera or gallery, and submits. Results of activities the fragment starts are handed
 * back with receiveResult after reading the intent it started. Photos are PNGs of random noise
 * made by write, whose side length controls the file size.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.SupportTestCase;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.adapters.PhotoSelectionAdapter;
import com.beldevia.whitelabel.dialogs.PickerDialog;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/** Report a problem, from Home's drawer: the kind of problem, then the report that reaches the server. */
public class ReportProblemTest extends SupportTestCase {

    /**
     * Signs Ann in and opens the problem menu from Home's drawer.
     */
    private ReportAProblemFragment menu() {
        signInAnn();
        drawer(home(), R.string.drawer_menu_report_problem);
        return screen(ReportAProblemFragment.class);
    }

    /**
     * Idling the main looper lets dialogs, child fragments and started activities exist before the
     * caller reads them.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The report screen the menu opened, with its arguments checked. */
    private ReportProblemFragment report(int type, int vehicleType) {
        ReportProblemFragment report = screen(ReportProblemFragment.class);
        // The menu passes the type and vehicle kind explicitly, -1 meaning no vehicle.
        assertEquals(type, report.getArguments().getInt("REPORT_TYPE"));
        assertEquals(vehicleType, report.getArguments().getInt("VEHICLE_TYPE"));
        // Reports without a vehicle use the single radioGroup, vehicle reports the two columns, so
        // the wait picks the right one; categories load asynchronously.
        await(() -> ((RadioGroup) report.getView().findViewById(vehicleType == -1 ? R.id.radioGroup : R.id.radio_group_c_2)).getChildCount() > 0);
        return report;
    }

    @Test
    public void eachKindOfProblemOpensItsReport() {
        ReportAProblemFragment menu = menu();
        click(menu.getView().findViewById(R.id.wrong_parking_layout));
        // One column of the parking categories, each followed by a divider.
        assertEquals(4, ((RadioGroup) report(10, -1).getView().findViewById(R.id.radioGroup)).getChildCount());
        aMomentLater();
        click(menu.getView().findViewById(R.id.issues_layout));
        report(15, -1);
        aMomentLater();
        // The fleet has bikes and scooters: the user picks one.
        click(menu.getView().findViewById(R.id.broken_vehicle_layout));
        // The fleet's two vehicle kinds give two entries; entry 0 opens the report with vehicle
        // type 5, entry 1 with 15.
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choice.getCount());
        choice.performItemClick(choice.getChildAt(0), 0, 0);
        report(5, 5);
        aMomentLater();
        // Scooters and a kind the app doesn't list: the one entry is the scooter's.
        app.getUserManager().getProfile().getDefaultFleet().setVehicleTypes(Arrays.asList(15, 25));
        click(menu.getView().findViewById(R.id.broken_vehicle_layout));
        choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, choice.getCount());
        choice.performItemClick(choice.getChildAt(0), 0, 0);
        report(5, 15);
    }

    @Test
    public void aBrokenScooterIsReportedWithCodePhotoAndComment() throws IOException {
        ReportAProblemFragment menu = menu();
        click(menu.getView().findViewById(R.id.broken_vehicle_layout));
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entry 1 is the scooter, vehicle type 15.
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        ReportProblemFragment report = report(5, 15);
        View view = report.getView();
        GenericActivity activity = (GenericActivity) report.getActivity();
        // The scooter's categories in two columns, by order: Flat tyre | Battery, Throttle.
        RadioGroup left = view.findViewById(R.id.radio_group_c_1), right = view.findViewById(R.id.radio_group_c_2);
        assertEquals("Flat tyre", ((CheckBox) left.getChildAt(0)).getText().toString());
        assertEquals(2, right.getChildCount());
        click(right.getChildAt(0));

        // The code, typed on the scanner screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view.findViewById(R.id.scan_code_btn));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Building a GenericActivity from the started intent gives the real scanner screen, so the
        // code can be typed into it.
        GenericActivity scanner = Robolectric.buildActivity(GenericActivity.class, scan).setup().get();
        EditText code = scanner.findViewById(R.id.codeEditor);
        code.setText("1004");
        // Done on the code field finishes the scanner; its result code and intent are then handed
        // to the report's activity, and with category and code set, submit turns on.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(view.findViewById(R.id.submit_button).isEnabled());

        // A photo from the camera app.
        camera();
        click(view.findViewById(R.id.take_picture_btn));
        PickerDialog picker = (PickerDialog) report.getChildFragmentManager().getFragments().get(0);
        ListView sources = ((AlertDialog) picker.getDialog()).getListView();
        assertTrue(sources.getAdapter() instanceof PhotoSelectionAdapter);
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The report chose where the photo goes through EXTRA_OUTPUT; the test writes a 300-pixel
        // noise PNG there, as a camera app would, before answering RESULT_OK.
        write(app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 300);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.take_picture_icon).getVisibility());
        // The camera opened again and left without a picture: the photo taken stays attached.
        click(view.findViewById(R.id.take_picture_layout));
        sources = ((AlertDialog) ((PickerDialog) report.getChildFragmentManager().getFragments().get(0)).getDialog()).getListView();
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled second capture leaves the first photo attached; the sent report below still
        // has photoUrl.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        ((EditText) view.findViewById(R.id.input_comment)).setText("The throttle sticks");
        click(view.findViewById(R.id.submit_button));
        // Submission is asynchronous; the server keeps each report as JSON.
        await(() -> !server.reports().isEmpty());
        JsonObject sent = server.reports().get(0);
        assertEquals("5", sent.get("type").getAsString());
        assertEquals("Battery", sent.getAsJsonObject("category").get("name").getAsString());
        assertEquals("1004", sent.get("vehicleCode").getAsString());
        assertEquals("The throttle sticks", sent.get("comment").getAsString());
        assertTrue(sent.has("photoUrl"));
        // The tick, then back.
        await(activity::isFinishing);
    }

    /** Picks a picture of noise, side x side pixels, from the gallery. */
    private void pick(ReportProblemFragment report, int side) throws IOException {
        // The side in the file name keeps pictures of different sizes from overwriting each other.
        File file = new File(app.getFilesDir(), "picked" + side + ".png");
        write(new FileOutputStream(file), side);
        pick(report, Uri.fromFile(file));
    }

    /** Picks the gallery's picture at the Uri. */
    private void pick(ReportProblemFragment report, Uri picture) {
        click(report.getView().findViewById(R.id.take_picture_btn));
        // Entry 1 of the picker is the gallery.
        ListView sources = ((AlertDialog) ((PickerDialog) report.getChildFragmentManager().getFragments().get(0)).getDialog()).getListView();
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(report.getActivity()).getNextStartedActivityForResult().intent;
        // The gallery's answer carries the picture's Uri as its data; the second idle lets the
        // fragment load it and update the preview.
        shadowOf(report.getActivity()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPictureTooSmallIsNotSentAndALargeOneIsCompressed() throws IOException {
        signInAnn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Started directly with only REPORT_TYPE 15, so VEHICLE_TYPE is absent and the single
        // radioGroup holds the categories.
        ReportProblemFragment report = start(ReportProblemFragment.class, new BundleBuilder().putInt("REPORT_TYPE", 15).toBundle());
        await(() -> ((RadioGroup) report.getView().findViewById(R.id.radioGroup)).getChildCount() > 0);
        click(((RadioGroup) report.getView().findViewById(R.id.radioGroup)).getChildAt(0));
        View preview = report.getView().findViewById(R.id.take_picture_icon);
        // A 1200-pixel noise PNG is over 2 MB; it is accepted, previewed, and no snackbar appears.
        pick(report, 1200);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNull(snackbar(report.getActivity()));
        // Over 2 MB: the Compressor's smaller copy in the cache.
        assertEquals(1, app.getCacheDir().list((dir, name) -> name.startsWith("img_")).length);
        // Twenty pixels is too small: the error snackbar shows and the preview hides, so the large
        // picture is no longer attached either.
        pick(report, 20);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(app.getString(R.string.error_image_size), snackbar(report.getActivity()));
        // A picture the gallery gives but the app can't read: no preview of it stays.
        pick(report, Uri.parse("content://gallery.app/images/7"));
        assertEquals(View.GONE, preview.getVisibility());
        // Type 15 needs no vehicle code.
        click(report.getView().findViewById(R.id.submit_button));
        await(() -> !server.reports().isEmpty());
        // With no readable picture left, the report goes without photoUrl.
        assertFalse(server.reports().get(0).has("photoUrl"));
    }

    @Test
    public void theVehicleCodeIsPassedOrScanned() {
        signInAnn();
        ReportProblemFragment passed = start(ReportProblemFragment.class,
                new BundleBuilder().putInt("REPORT_TYPE", 5).putInt("VEHICLE_TYPE", 5).putString("VEHICLE_CODE", "1001").toBundle());
        // A code passed in the arguments disables the scan button.
        assertFalse(passed.getView().findViewById(R.id.scan_code_btn).isEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ReportProblemFragment report = start(ReportProblemFragment.class, new BundleBuilder().putInt("REPORT_TYPE", 5).putInt("VEHICLE_TYPE", 5).toBundle());
        RadioGroup right = report.getView().findViewById(R.id.radio_group_c_2);
        await(() -> right.getChildCount() > 0);
        click(right.getChildAt(0));
        View submit = report.getView().findViewById(R.id.submit_button);
        // Without a code, submit stays off even with a category chosen.
        assertFalse(submit.isEnabled());
        // The same screen gets both scans in turn: JSON with a code field turns submit on, and
        // plain text then turns it off again, so a bad scan also drops the earlier code.
        for (String contents : new String[]{"{\"code\":\"1005\"}", "not a vehicle"}) {
            click(report.getView().findViewById(R.id.scan_code_btn));
            Intent scan = shadowOf(report.getActivity()).getNextStartedActivityForResult().intent;
            shadowOf(report.getActivity()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
            assertEquals(contents.startsWith("{"), submit.isEnabled());
            aMomentLater();
        }
    }

    /**
     * Looks for the material snackbar text in the activity's window; null when none is showing,
     * which assertNull relies on.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** A camera app that takes the picture. */
    private void camera() {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity starts resolve only to filters with CATEGORY_DEFAULT, so without it
        // the capture intent would find no app.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Writes a PNG of noise, side x side pixels (300: about 350 KB). */
    private static void write(OutputStream stream, int side) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeding Random with the side gives each size the same pixels on every run, so file sizes
        // repeat.
        Random random = new Random(side);
        int[] pixels = new int[side * side];
        // OR-ing in 0xff000000 sets full alpha on each pixel; random opaque noise leaves PNG
        // little to compress, so the size grows with side squared.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | 0xff000000;
        bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
        // The caller's stream is closed here, the content resolver's one included, so the picture
        // is fully written before a result is delivered.
        try (OutputStream out = stream) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
