/*
 * Tests push handling in the app's messaging service, plus how the device token is sent to the
 * server and to Zendesk Chat. Messages are delivered as intents through push, which starts the
 * service the way the push service would. In the background a message posts a notification that
 * opens Home. In the foreground it starts Home at once, and Home shows the message in a dialog.
 * The last test checks that the token made by FirebaseMessaging is registered on the server under
 * the device id, and is handed to Chat when the help screen starts it.
 */
package com.beldevia.whitelabel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.SupportTestCase;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.fragments.HelpAndSupportFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import zendesk.chat.Chat;

/** Pushes: messages as the push service delivers them to the app's service, and the app's token. */
public class RegistrationIntentServiceTest extends SupportTestCase {

    /**
     * A messaging-event intent whose extras carry the message title and body, as the push service
     * delivers data messages.
     */
    private static final Intent MESSAGE = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("title", "Free rides").putExtra("body", "All weekend long");

    private void push(Intent intent) {
        // Creates the service and delivers the intent through one start command with no flags and
        // start id 1.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Home shows the message's title and body. */
    private void assertShown() {
        // Home shows the message in the latest dialog, with the body as the message text and the
        // title in the dialog's title view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All weekend long", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Free rides", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void inTheBackgroundAMessageIsNotifiedAndOpensHome() {
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT));
        // A message with no title and no body posts no notification.
        assertTrue(notifications().getAllNotifications().isEmpty());
        push(MESSAGE);
        Notification notification = notifications().getAllNotifications().get(0);
        // A second message, before the first is tapped, opens with its own title.
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("title", "Rain").putExtra("body", "Rides end at 8"));
        for (Notification each : notifications().getAllNotifications()) {
            // Each notification's tap intent carries its own title, so the second message does not
            // replace the first one's intent.
            assertEquals(String.valueOf(shadowOf(each).getContentTitle()), shadowOf(each.contentIntent).getSavedIntent().getStringExtra(Consts.NOTIFICATION_TITLE));
        }
        assertEquals(2, notifications().size());
        // Background messages use the channel "notification_channel_id".
        assertEquals("notification_channel_id", notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Opening Home with the tap intent shows the message dialog.
        Robolectric.buildActivity(HomeActivity.class, open).setup();
        assertShown();
    }

    @Test
    public void inTheForegroundAMessageOpensHomeAtOnce() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        push(MESSAGE);
        // With Home in front, the message posts no notification and starts Home instead.
        assertTrue(notifications().getAllNotifications().isEmpty());
        Intent open = started();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only the clear-top and single-top bits are compared; the intent may carry other flags
        // too.
        assertEquals(flags, open.getFlags() & flags);
        // The running Home gets the intent through onNewIntent rather than being recreated.
        home.newIntent(open);
        assertShown();
    }

    @Test
    public void aNewTokenGoesToZendeskAndTheServer() {
        // Sets a fixed device id, which the server then uses as the key for the device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        home();
        // After sign-in the app sends its token, made by the push service, with the device's id.
        signInAnn();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Waits until the server holds a device entry under the signed-in phone number, keyed by
        // that id.
        await(() -> server.devices("+37499111222").has("9774d56d682e549c"));
        JsonObject sent = server.devices("+37499111222").getAsJsonObject("9774d56d682e549c");
        assertEquals(token, sent.get("pnToken").getAsString());

        // Zendesk Chat, started by the help screen, gets the token the push service hands the app.
        app.getUserManager().getProfile().getDefaultFleet().getHas().setSupportChatKey("zendesk-key");
        // A support chat key on the default fleet lets the help screen start the chat.
        start(HelpAndSupportFragment.class, null);
        // Takes the service intent the app started next and delivers it to the messaging service.
        Intent newToken = shadowOf(app).getNextStartedService();
        push(newToken);
        // Chat's push provider then holds the same token that FirebaseMessaging returned.
        assertEquals(token, Chat.INSTANCE.providers().pushNotificationsProvider().getPushToken());
    }
}
