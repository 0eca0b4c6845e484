/*
 * Drives the help screen through Robolectric and checks that each contact row of the default fleet
 * launches the right intent. Every tap goes through click, which idles the main looper so posted
 * work such as dialogs, permission requests and activity starts has happened before the assertions
 * read it. The first test walks all channels in one session and consumes each started intent in
 * turn. The second edits the fleet's HAS before the screen starts, so its rows reflect those
 * values. The third checks the empty state when nobody is signed in.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.SupportTestCase;
import com.beldevia.whitelabel.adapters.PhoneSpinnerAdapter;
import com.beldevia.whitelabel.dialogs.PickerDialog;
import com.beldevia.whitelabel.models.HAS;
import com.freshchat.consumer.sdk.ConversationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import zendesk.chat.Chat;
import zendesk.messaging.MessagingActivity;

/** Help and support, from Home's drawer: a row for each contact of the default fleet. */
public class HelpAndSupportTest extends SupportTestCase {

    /**
     * Opens the screen the way a user does, from Home's drawer, so the fragment is built from the
     * signed-in profile's default fleet.
     */
    private HelpAndSupportFragment open() {
        drawer(home(), R.string.drawer_menu_help_and_support);
        return screen(HelpAndSupportFragment.class);
    }

    /**
     * Without the idle, a dialog or activity start posted by the click would not exist yet, and
     * the caller's next started() or child fragment lookup would find nothing.
     */
    private void click(HelpAndSupportFragment help, int id) {
        help.getView().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void everyChannelOfTheFleetStartsItsApp() {
        signInAnn();
        HelpAndSupportFragment help = open();
        View view = help.getView();
        for (int id : new int[]{R.id.chat_layout, R.id.phone_call_layout, R.id.email_layout, R.id.telegram_layout,
                R.id.whatsapp_layout, R.id.viber_layout, R.id.messanger_layout, R.id.faq_layout})
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        // The row shows the first of the fleet's two support numbers; the call step below picks
        // and dials the second, +37410000002.
        assertEquals("+37410000001", ((TextView) view.findViewById(R.id.phone_number)).getText().toString());

        // Chat: Freshchat with the fleet's second key, told who the user is.
        click(help, R.id.chat_layout);
        Intent chat = started();
        assertEquals(ConversationsActivity.class.getName(), chat.getComponent().getClassName());
        // Only the end of the "text" extra is compared: the user's name, email and phone, joined
        // by newlines.
        assertTrue(chat.getStringExtra("text").endsWith("Ann Lee\nann@example.com\n+37499111222"));

        // Call: two numbers, a picker; the second is dialed once CALL_PHONE is granted.
        click(help, R.id.phone_call_layout);
        // The picker is read as the first child fragment, so this relies on no other child
        // fragment being attached to the screen.
        PickerDialog picker = (PickerDialog) help.getChildFragmentManager().getFragments().get(0);
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        assertTrue(list.getAdapter() instanceof PhoneSpinnerAdapter);
        // Position 1 is the second number; choosing it makes the screen request CALL_PHONE before
        // dialing anything.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(help.getActivity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission request also starts an activity, so it is taken off here and the next
        // started() returns the call itself.
        started(); // the system's permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeding the grant back through onRequestPermissionsResult is what makes the screen go on
        // with ACTION_CALL for the number picked earlier.
        help.getActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+37410000002", call.getDataString());

        // Email: a chooser of mail apps, to the fleet's address.
        click(help, R.id.email_layout);
        // The started intent is a chooser of mail apps; the mail intent itself sits in its
        // EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@beldevia.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Messengers: the app where it is installed, else its store page.
        shadowOf(app).checkActivities(true);
        install("tg", "market");
        click(help, R.id.telegram_layout);
        String tg = started().getDataString();
        assertTrue(tg, tg.startsWith("tg://resolve?domain=beldevia_support"));
        click(help, R.id.viber_layout);
        assertEquals("market://details?id=com.viber.voip", started().getDataString());
        click(help, R.id.messanger_layout);
        assertEquals("market://details?id=com.facebook.orca", started().getDataString());
        // WhatsApp is reached through an https link, so an https handler has to be installed
        // before its row is tapped.
        install("https");
        click(help, R.id.whatsapp_layout);
        String wa = started().getDataString();
        assertTrue(wa, wa.startsWith("https://wa.me/+37491000001?"));

        // FAQ: the fleet's page in the web view.
        click(help, R.id.faq_layout);
        WebViewFragment faq = screen(WebViewFragment.class);
        assertEquals("https://beldevia.example/faq", shadowOf((WebView) faq.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        // Close goes back to Home.
        click(help, R.id.close_btn);
        // Close finishes the hosting activity rather than navigating, which leaves Home on top.
        assertTrue(help.getActivity().isFinishing());
    }

    @Test
    public void zendeskWithTheFirstKeyAndRowsOnlyForTheFleetsValues() {
        signInAnn();
        // The fleet's HAS is changed in place before the fragment starts, so the screen reads the
        // altered values when it builds its rows.
        HAS has = app.getUserManager().getProfile().getDefaultFleet().getHas();
        // With this key set, chat goes to Zendesk messaging instead of Freshchat, as the
        // assertions below check.
        has.setSupportChatKey("zendesk-key");
        // Clearing the support phone leaves one number, +37410000002, which the row shows and
        // which is dialed without a picker; the empty Telegram value hides its row.
        has.setSupportPhone(null);
        has.setTelegram("");
        HelpAndSupportFragment help = start(HelpAndSupportFragment.class, null);
        assertEquals(View.GONE, help.getView().findViewById(R.id.telegram_layout).getVisibility());
        assertEquals("+37410000002", ((TextView) help.getView().findViewById(R.id.phone_number)).getText().toString());

        click(help, R.id.chat_layout);
        assertEquals(MessagingActivity.class.getName(), started().getComponent().getClassName());
        // The visitor's name is taken from the signed-in profile and set on Chat before messaging
        // opens.
        assertEquals("Ann Lee", Chat.INSTANCE.getChatProvidersConfiguration().getVisitorInfo().getName());

        // One number is dialed at once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(help, R.id.phone_call_layout);
        assertEquals("tel:+37410000002", started().getDataString());
    }

    @Test
    public void signedOutNothingToShow() {
        // Without a sign-in the drawer still opens the screen, which then shows its
        // nothing-to-show view.
        drawer(home(), R.string.drawer_menu_help_and_support);
        HelpAndSupportFragment help = screen(HelpAndSupportFragment.class);
        assertEquals(View.VISIBLE, help.getView().findViewById(R.id.nothing_to_show).getVisibility());
    }
}
