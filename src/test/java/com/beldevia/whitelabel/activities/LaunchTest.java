/*
 * Starts the app through the launch intent that the package manager resolves, and follows where
 * the launcher goes, against a test server whose app versions and availability each test sets. A
 * normal launch reaches Home with station and vehicle markers. With versions set to 2 and 2 the
 * update screen hides skip and its button opens the store listing; with 1 and 2 skip leads to
 * Home. With the server stopped, a no-connection dialog appears whose negative button retries once
 * the server runs again. Each screen reached is rendered at 1080 by 1920 to a PNG.
 */
package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.Vehicle;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: launched from the launcher entry of the manifest, the app checks its version with
 * the server and opens the map with the fleet. Each screen reached is saved under target/screens.
 */
public class LaunchTest extends AppTestCase {

    private Activity launch() {
        // The launcher intent resolved from the manifest, so the activity under test is the one
        // the manifest marks for the launcher, with its action and category.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume and makes the activity visible before it is saved as
        // a picture.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        save(launcher, "launcher");
        return launcher;
    }

    @Test
    public void launchOpensTheMapWithTheFleet() throws IOException {
        launch();
        HomeActivity home = next(HomeActivity.class);
        // Two stations and the three vehicles parked outside a station.
        await(() -> home.mMap != null && home.mMap.getMarkers().size() == 5);
        int stations = 0, vehicles = 0;
        for (Marker marker : home.mMap.getMarkers()) {
            if (marker.getTag() instanceof Station) stations++;
            if (marker.getTag() instanceof Vehicle) vehicles++;
        }
        assertEquals(2, stations);
        assertEquals(3, vehicles);
        save(home, "home");
    }

    @Test
    public void forcedUpdateOffersOnlyTheStore() {
        server.setAppVersions(2, 2);
        launch();
        GenericActivity update = next(GenericActivity.class);
        assertEquals(View.GONE, update.findViewById(R.id.skip).getVisibility());
        update.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store intent uses the market scheme with the app's own package id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        server.setAppVersions(1, 2);
        launch();
        GenericActivity update = next(GenericActivity.class);
        update.findViewById(R.id.skip).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void noConnectionAsksToRetry() throws IOException {
        // Stopped before launch, so the launcher's first request to it fails.
        server.stop();
        LauncherActivity launcher = (LauncherActivity) launch();
        await(() -> launcher.getSupportFragmentManager().findFragmentByTag("no_connection") != null);
        // The server runs again while the dialog is showing, so the negative button's retry
        // reaches Home.
        startServer();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(HomeActivity.class);
    }

    /** Draws the activity's window as the screen shows it and saves it as a PNG. */
    private static void save(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080 by 1920 gives the window a size before drawing;
        // a view never laid out has zero size and draws nothing into the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs is only tried when the directory is missing, and the assertion fails if it still
        // cannot be made.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The IOException is wrapped in an AssertionError, so save needs no throws clause and
            // the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }
}
