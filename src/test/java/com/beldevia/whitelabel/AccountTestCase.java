package com.beldevia.whitelabel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

/** Steps of the sign-in, profile and settings tests: Home, its drawer, the screens it opens. */
public abstract class AccountTestCase extends AppTestCase {

    /** Home as the launcher opens it. */
    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the drawer entry of Home named by its title. */
    protected void drawer(HomeActivity home, int entry) {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().performIdentifierAction(entry, 0));
    }

    /** Waits for the app to open the given fragment screen, and returns it. */
    protected <T extends Fragment> T screen(Class<T> type) {
        Fragment fragment = next(GenericActivity.class).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    /** The text of the snackbar the activity shows, null without one. */
    protected String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
