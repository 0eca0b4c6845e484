package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.activities.LauncherActivity;
import com.beldevia.whitelabel.models.Payment;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wallet, card and membership screens as a signed-in user reaches them from Home's drawer. */
abstract class WalletTestCase extends AppTestCase {

    protected static final String PHONE = "+37491000100";
    protected static final String CARD_FORM = "number=4242+4242+4242+4242&expiry=12/40&cvv=123&name=Ann+Lee";
    protected HomeActivity home;

    /** Starts the app from its launcher entry as a signed-in user, up to Home with the profile loaded. */
    protected void start() {
        if (!app.getUserManager().isAuthenticated()) signIn(PHONE);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        home = next(HomeActivity.class);
        await(() -> app.getUserManager().getProfile() != null && app.getUserManager().getProfile().getDefaultFleet() != null);
    }

    /** Picks a drawer entry of Home and returns the screen it opens. */
    protected <T extends Fragment> T drawer(int entry) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        return opened();
    }

    /** The fragment screen the app opens next, started as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T opened() {
        return (T) next(GenericActivity.class).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Binds a card as the cards screen does: the card page of the stand-in, then bindingCompleted. */
    protected void addCard() {
        PaymentViewModel payments = new PaymentViewModel();
        payments.paymentCard(null, false);
        await(() -> payments.getPaymentLiveData().getValue() != null);
        Payment payment = payments.getPaymentLiveData().getValue();
        post(payment.getRedirectUrl(), CARD_FORM);
        payments.bindingCompleted(payment.getId(), null);
        await(() -> Integer.valueOf(17).equals(payments.getState().getValue()));
    }

    /** Buys a plan once on the stand-in's pay page, paid. */
    protected void buyPlan(String planId) {
        PaymentViewModel payments = new PaymentViewModel();
        payments.byPlanOneTime(planId);
        await(() -> payments.getOnetimePaymentData().getValue() != null);
        server.setPaid(true);
        post(payments.getOnetimePaymentData().getValue().getRedirectUrl(), "");
        server.setPaid(false);
    }

    /**
     * Does in the page's stead what a browser would: sends the page's form to the stand-in, shows the
     * answer and hands the app what the page's init script returns; returns the answer.
     */
    protected String submit(WebViewFragment page, String form) {
        ShadowWebView web = shadowOf(page.webview);
        String url = web.getLastLoadedUrl(), html = post(url, form);
        web.performSuccessfulPageLoadClientCallbacks();
        page.webview.loadUrl(url);
        idle();
        Matcher event = Pattern.compile("event: \"(\\d)\"").matcher(html);
        assertTrue(event.find());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"event\":\"" + event.group(1) + "\"}");
        return html;
    }

    /** Hands the result the finished screen set to the screen that opened it, as the system would. */
    protected static void deliver(Fragment done, Fragment caller) {
        Activity finished = done.requireActivity();
        assertTrue(finished.isFinishing());
        shadowOf(caller.requireActivity()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static String post(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A finger lifted on a view that acts on touch. */
    protected static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out as a 1080 x 1920 display would. */
    protected static void layout(Fragment screen) {
        View root = screen.requireActivity().getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            idle();
        }
    }

    /** The row of a list at a position, laid out. */
    protected static View row(Fragment screen, int listId, int position) {
        layout(screen);
        RecyclerView list = screen.requireView().findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the cards screen's first row to show the saved card: the placeholder list before it has as many rows. */
    protected void awaitCard(PaymentsFragment cards) {
        await(() -> row(cards, R.id.rv_payments, 0).findViewById(R.id.card_number) != null);
    }

    protected static int rows(Fragment screen, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.requireView().findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment screen, int id) {
        return text(screen.requireView(), id);
    }

    /** The text of the snackbar the screen shows, null when none. */
    protected static String snackbar(Fragment screen) {
        idle();
        TextView text = screen.requireActivity().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the popup menu on screen. */
    protected static void menu(int position) {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        find(windows.getRootView(names[names.length - 1]), ListView.class).performItemClick(null, position, 0);
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
