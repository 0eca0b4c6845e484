/*
 * Checks the profile screen reached through Home's drawer, using the sign-up, ride and plan-buying
 * helpers the class inherits to prepare the account first. One test reads the greeting, plan,
 * remaining rides and ride totals, then opens the profile editor. One opens the plan from the
 * profile card, turns on auto-renew and checks both the local profile and the server's user data.
 * One signs out and checks that Home's drawer offers sign-in again and that a fresh profile screen
 * greets no one by name.
 */
package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.beldevia.whitelabel.AccountTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.fragments.EditProfileFragment;
import com.beldevia.whitelabel.fragments.MembershipViewFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile, opened from Home's drawer. */
public class ProfileTest extends AccountTestCase {

    private ProfileActivity profile(HomeActivity home) {
        // Opens the drawer item whose id is R.string.profile, then takes the activity that was
        // started next.
        drawer(home, R.string.profile);
        return next(ProfileActivity.class);
    }

    @Test
    public void profileShowsTheUserTheirPlanAndRides() throws Exception {
        signUp("+37491000001");
        ride();
        HomeActivity home = home();
        // The ride count is awaited before the profile opens, so the totals it shows include that
        // ride.
        await(() -> app.getUserManager().getProfile().getTotalRides() == 1);
        ProfileActivity profile = profile(home);
        // The fields are read only after the root view shows.
        await(() -> profile.rootView.getVisibility() == View.VISIBLE);
        assertEquals("Hi, Ana", profile.namePlaceholder.getText().toString());
        // A ten-ride plan with one ride taken leaves nine.
        assertEquals("10 rides", profile.planName.getText().toString());
        assertEquals("9 rides", profile.expiresName.getText().toString());
        assertEquals("1.19(KM)", profile.totalDistance.getText().toString());
        assertEquals("36", profile.totalCalories.getText().toString());
        assertEquals("1", profile.rideCount.getText().toString());
        profile.findViewById(R.id.edit_profile).performClick();
        screen(EditProfileFragment.class);
    }

    @Test
    public void thePlanCardOpensThePlanWhereAutoRenewIsSaved() throws Exception {
        signUp("+37491000001");
        buyPlan("plan-month");
        ProfileActivity profile = profile(home());
        await(() -> profile.rootView.getVisibility() == View.VISIBLE);
        profile.rootView.performClick();
        MembershipViewFragment plan = screen(MembershipViewFragment.class);
        CheckBox autoRenew = plan.getView().findViewById(R.id.auto_renew);
        // A newly bought plan starts with auto-renew off.
        assertFalse(autoRenew.isChecked());
        autoRenew.setChecked(true);
        // The opened screen's action button saves the choice, and its finishing is awaited as the
        // sign that the save completed.
        opened.get().actionButton.performClick();
        await(() -> opened.get().isFinishing());
        assertTrue(app.getUserManager().getProfile().isAutoRenew());
        // Reads the user data straight from the web service, so the flag is checked on the server
        // and not only in the local profile.
        assertTrue(app.getWebService().getUserData(null, null).execute().body().getData().getJSONObject("user").getBoolean("autoRenew"));
    }

    @Test
    public void signingOutLeavesTheAppSignedOut() {
        signUp("+37491000001");
        HomeActivity home = home();
        ProfileActivity profile = profile(home);
        profile.findViewById(R.id.logout_button).performClick();
        // Confirms the sign-out prompt.
        positiveButton();
        assertFalse(app.getUserManager().isAuthenticated());
        await(() -> ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.string.sign_in) != null);
        // Home, signed out, in front of a new task: the profile and its loading dialog are gone.
        assertNotNull(((NavigationView) rootHome().findViewById(R.id.nav_view)).getMenu().findItem(R.string.sign_in));
        // The profile screen, opened with no profile held (as the system restores it), greets no one.
        ProfileActivity restored = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With no profile held, the greeting is only the plain hi string, with no name appended.
        assertEquals(app.getString(R.string.hi), restored.namePlaceholder.getText().toString());
    }
}
