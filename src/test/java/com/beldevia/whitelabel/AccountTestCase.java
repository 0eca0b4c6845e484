package com.beldevia.whitelabel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.network.BeldeviaAPI;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Steps of the sign-in, profile and settings tests: Home, its drawer, the screens it opens. */
public abstract class AccountTestCase extends AppTestCase {

    /** Signs Ana Petrosyan in with the phone number and saves her details, as the sign-in screens do. */
    protected void signUp(String phone) {
        signIn(phone);
        HashMap<String, String> details = new HashMap<>();
        details.put("firstName", "Ana");
        details.put("lastName", "Petrosyan");
        details.put("email", "ana@example.com");
        new RegistrationViewModel().updateUser(details);
        await(() -> "Ana".equals(app.getUserManager().getProfile().getFirstName()));
    }

    /** The signed-in user pays the plan by card on the server's pay page. */
    protected void buyPlan(String planId) throws Exception {
        server.setPaid(true);
        String page = app.getWebService().oneTimePayment(Collections.singletonMap("planId", planId)).execute().body().getData().getString("redirectUrl");
        new OkHttpClient().newCall(new Request.Builder().url(page).post(RequestBody.create(new byte[0])).build()).execute().close();
    }

    /**
     * The signed-in user buys a pack of rides and rides vehicle 1001 from where it stands to
     * station 2, about 1.19 km.
     */
    protected void ride() throws Exception {
        buyPlan("plan-rides");
        BeldeviaAPI api = app.getWebService();
        HashMap<String, Object> start = new HashMap<>(), end = new HashMap<>();
        start.put("vehicleCode", "1001");
        start.put("startLocation", Arrays.asList(40.179, 44.51));
        end.put("endLocation", Arrays.asList(40.189, 44.515));
        api.endRide(end, api.startRide(start).execute().body().getData().getJSONObject("ride").getString("id")).execute();
    }

    /** Home as the launcher opens it. */
    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the drawer entry of Home named by its title. */
    protected void drawer(HomeActivity home, int entry) {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().performIdentifierAction(entry, 0));
    }

    /** The screen that screen() opened last. */
    protected ActivityController<GenericActivity> opened;

    /** Waits for the app to open the given fragment screen, and returns it. */
    protected <T extends Fragment> T screen(Class<T> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GenericActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Fragment fragment = opened.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    /** Taps the positive button of the dialog shown last, and lets its listener run. */
    protected void positiveButton() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog shown last. */
    protected void pick(int entry) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the version line of the settings four times and answers the password it asks for. */
    protected void tapVersion(Fragment settings, String password) {
        for (int i = 0; i < 4; i++) {
            settings.getView().findViewById(R.id.version).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        positiveButton();
    }

    /** The text of the snackbar the activity shows, null without one. */
    protected String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
