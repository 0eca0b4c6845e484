/*
 * These tests cover the change-location screen, reached from the settings menu. Each one unlocks
 * the settings by tapping the version with a password, then opens the screen. One test types
 * coordinates and checks that they become the app's current location. The other picks a listed
 * fleet, then reopens the screen and resets the location.
 */
package com.beldevia.whitelabel.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.beldevia.whitelabel.AccountTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.util.Util;

import org.junit.Test;

import java.util.List;

/** Change location, opened from the settings once the password is given. */
public class ChangeLocationTest extends AccountTestCase {

    private SettingsFragment settings() {
        drawer(home(), R.string.page_title_settings);
        SettingsFragment settings = screen(SettingsFragment.class);
        // The version must be unlocked before `mChangeLocationLayout` responds. The unlocked
        // settings are returned so they can be reused.
        tapVersion(settings, "PASSWORD_PLACEHOLDER");
        return settings;
    }

    private ChangeLocationFragment changeLocation(SettingsFragment settings) {
        settings.mChangeLocationLayout.performClick();
        return screen(ChangeLocationFragment.class);
    }

    @Test
    public void typedCoordinatesBecomeTheAppsLocation() {
        ChangeLocationFragment change = changeLocation(settings());
        GenericActivity host = opened.get();
        // The button stays disabled until both latitude and longitude are filled.
        assertFalse(change.setLocationBtn.isEnabled());
        change.mLatitudeEt.setText("40.2");
        change.mLongitudeEt.setText("44.6");
        assertTrue(change.setLocationBtn.isEnabled());
        change.setLocationBtn.performClick();
        // Applying the location closes the host screen.
        assertTrue(host.isFinishing());
        List<Double> location = Util.getCurrentLocation(app);
        assertEquals(40.2, location.get(0), 1e-5);
        assertEquals(44.6, location.get(1), 1e-5);
    }

    @Test
    public void aPublicFleetIsPickedThenTheLocationReset() {
        SettingsFragment settings = settings();
        ChangeLocationFragment change = changeLocation(settings);
        // The fleet list loads asynchronously. Once its single row is shown, the loading view is
        // hidden.
        await(() -> change.rvFleets.getChildCount() == 1);
        assertEquals(View.GONE, change.loadingView.getVisibility());
        change.rvFleets.getChildAt(0).performClick();
        List<Double> location = Util.getCurrentLocation(app);
        // Picking the fleet sets the location to that fleet's coordinates, as stored by `Util`.
        assertEquals(40.1792, location.get(0), 1e-5);
        assertEquals(44.5133, location.get(1), 1e-5);

        // Draining the main looper and waiting lets the closed screen finish. The same unlocked
        // settings then reopen the screen without another `tapVersion`.
        shadowOf(getMainLooper()).idle();
        aMomentLater();
        changeLocation(settings).getView().findViewById(R.id.reset_location_btn).performClick();
        // Reset clears the stored location entirely rather than writing new coordinates.
        assertNull(app.getSettings().getLocation());
    }
}
