/*
 * Tests reminder scheduling and notification through WorkManager, with a WorkManager instance that
 * runs everything on the test thread. Before each test the instance is installed as the singleton,
 * and after each test it is removed. The test schedules reminders with a delay and tag, starts the
 * work by id as WorkManager would once the delay is over, then reads the notifications and their
 * tap intents. It finishes by cancelling a pending reminder.
 */
package com.beldevia.whitelabel.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

/** Reminders: WorkManager runs the worker when the delay is over, and the user is notified. */
public class NotificationHandlerTest extends AppTestCase {

    /** WorkManager as its initializer starts it with the app, running its work on the calling thread. */
    @Before
    public void startWorkManager() {
        // Inline executors make scheduling and running the work happen at once, inside the calling
        // test method.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager's getInstance return this instance, including from code
        // under test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void stopWorkManager() {
        // Clears the singleton so the next test installs its own.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aReminderIsNotifiedWhenDueAndCancelledOnRequest() throws Exception {
        // A delay of 60000 ms is one minute; title, text and id 7 travel as the work's input data.
        NotificationHandler.scheduleReminder(60000, new Data.Builder().putString("title", "Reservation")
                .putString("text", "Ends in a minute").putLong("id", 7).build(), "reminder");
        WorkManagerImpl work = WorkManagerImpl.getInstance(app);
        WorkInfo reminder = work.getWorkInfosByTag("reminder").get().get(0);
        // The delay has not passed, so the work is only enqueued and nothing is notified yet.
        assertEquals(WorkInfo.State.ENQUEUED, reminder.getState());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertTrue(notifications.getAllNotifications().isEmpty());

        // The minute is over: WorkManager starts the work.
        work.startWork(reminder.getId().toString());
        // Runs what the worker posted to the main looper before notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals("Reservation", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The id put into the data as a long arrives in Home's intent as an int extra, 7.
        assertEquals(7, open.getIntExtra("id", 0));
        // A second reminder opens with its own id.
        NotificationHandler.scheduleReminder(60000, new Data.Builder().putString("title", "Ride").putLong("id", 8).build(), "second");
        work.startWork(work.getWorkInfosByTag("second").get().get(0).getId().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The second notification is found under id 8, the id of its reminder, and opens Home with
        // 8.
        assertEquals(8, shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent().getIntExtra("id", 0));

        NotificationHandler.scheduleReminder(60000, Data.EMPTY, "later");
        NotificationHandler.cancelReminder();
        // cancelReminder cancels the pending "later" work even though it is called without a tag.
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosByTag("later").get().get(0).getState());
    }
}
