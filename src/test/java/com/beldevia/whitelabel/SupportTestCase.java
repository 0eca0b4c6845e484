package com.beldevia.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.util.HashMap;

/** Steps of the help, report, tutorial and push tests: a signed-in user, Home, its drawer, the screens it opens. */
public abstract class SupportTestCase extends AppTestCase {

    /** Signs Ann Lee in, gives her name and email, and loads her profile, through the app's calls. */
    protected void signInAnn() {
        signIn("+37499111222");
        HashMap<String, String> profile = new HashMap<>();
        profile.put("firstName", "Ann");
        profile.put("lastName", "Lee");
        profile.put("email", "ann@example.com");
        new RegistrationViewModel().updateUser(profile);
        await(() -> "Ann".equals(app.getUserManager().getProfile().getFirstName()));
        new UserViewModel().getUserData(app, null, null, false);
        await(() -> app.getUserManager().getProfile().getDefaultFleet() != null);
    }

    /** Home as the launcher opens it. */
    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a drawer entry of Home (its id is the entry's string). */
    protected void drawer(HomeActivity home, int entry) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        await(() -> nav.getMenu().findItem(entry) != null);
        nav.getMenu().performIdentifierAction(entry, 0);
    }

    /** Starts the fragment screen the app opened, as the system would, and returns its fragment. */
    protected <T extends Fragment> T screen(Class<T> type) {
        return type.cast(next(GenericActivity.class).getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Opens a fragment screen as AppActivity.navigate does, for the rules behind a job. */
    protected <T extends Fragment> T start(Class<T> type, Bundle args) {
        Intent intent = new Intent(app, GenericActivity.class).putExtra("fragment", type.getName()).putExtra("args", args);
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The next activity the app started, null without one. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs an app that opens VIEW links of the given schemes. */
    protected void install(String... schemes) {
        ComponentName viewer = new ComponentName("viewer.app", "viewer.app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
