/*
 * Tests the settings screen reached from Home's drawer, using sign-up, drawer and screen helpers
 * from AccountTestCase. The first test changes the language and checks it in stored settings, the
 * rebuilt screen, the activity locale and the server's user record. The second changes the
 * distance unit and checks it on the profile. The third covers the version label, the two legal
 * links and the entry that stays hidden until the right string is typed through the version label.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.beldevia.whitelabel.AccountTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.activities.ProfileActivity;

import org.junit.Test;

/** The settings, opened from Home's drawer. */
public class SettingsTest extends AccountTestCase {
    private static final String PHONE = "+37491000003";

    /**
     * Picks the settings entry in the drawer, then returns the fragment the app opens for it.
     */
    private SettingsFragment settings(HomeActivity home) {
        drawer(home, R.string.page_title_settings);
        return screen(SettingsFragment.class);
    }

    @Test
    public void aLanguageIsChosenSavedAndTheScreenShownInIt() throws Exception {
        signUp(PHONE);
        SettingsFragment settings = settings(home());
        // Before any choice, the screen shows English.
        assertEquals("English", settings.currentLanguage.getText().toString());
        settings.getView().findViewById(R.id.language_layout).performClick();
        // In the language list, position 2 is the one that maps to "ru".
        pick(2);
        assertEquals("ru", app.getSettings().getLanguage());
        // Looks the fragment up again in the current activity's container instead of reusing the
        // earlier reference, which is the one checked before the change.
        SettingsFragment recreated = (SettingsFragment) opened.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Русский", recreated.currentLanguage.getText().toString());
        assertEquals("ru", opened.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Reads the user back from the web service, so the choice must reach the server as well as
        // local settings.
        assertEquals("ru", app.getWebService().getUserData(null, null).execute().body().getData().getJSONObject("user").getString("lang"));
    }

    @Test
    public void milesAreChosenAndDistancesShownInThem() throws Exception {
        signUp(PHONE);
        ride();
        HomeActivity home = home();
        // Waits until the profile counts the one ride, so the profile screen has a distance to
        // convert.
        await(() -> app.getUserManager().getProfile().getTotalRides() == 1);
        SettingsFragment settings = settings(home);
        assertEquals("KM", settings.currentMeasurement.getText().toString());
        settings.getView().findViewById(R.id.measurements_layout).performClick();
        // In the unit list, position 1 is the one stored as "MILE".
        pick(1);
        assertEquals("MILE", app.getSettings().getUOM());
        drawer(home, R.string.profile);
        // The profile prints the distance with the chosen unit in parentheses.
        assertEquals("0.74(MILE)", ((TextView) next(ProfileActivity.class).findViewById(R.id.total_distance)).getText().toString());
    }

    @Test
    public void versionLinksAndTheHiddenChangeLocationEntry() throws Exception {
        SettingsFragment settings = settings(home());
        assertEquals("v " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, settings.versionTF.getText().toString());
        settings.getView().findViewById(R.id.terms_of_use).performClick();
        screen(TermOfServiceFragment.class);
        settings.getView().findViewById(R.id.privacy_policy).performClick();
        screen(PrivacyPolicyFragment.class);

        // The change-location entry starts hidden.
        assertEquals(View.GONE, settings.mChangeLocationLayout.getVisibility());
        tapVersion(settings, "1234");
        // A wrong string leaves it hidden.
        assertEquals(View.GONE, settings.mChangeLocationLayout.getVisibility());
        tapVersion(settings, "PASSWORD_PLACEHOLDER");
        assertEquals(View.VISIBLE, settings.mChangeLocationLayout.getVisibility());
        settings.mChangeLocationLayout.performClick();
        screen(ChangeLocationFragment.class);
    }
}
