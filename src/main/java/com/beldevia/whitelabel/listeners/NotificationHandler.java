/*
 * Posts a delayed local notification through WorkManager. scheduleReminder enqueues a one-time
 * request whose input Data carries the "title", "text" and "id" keys. When the delay ends, doWork
 * reads those keys and sendNotification builds a notification that opens HomeActivity with the id
 * as an extra. Before posting, the worker cancels all WorkManager work, so firing one reminder
 * drops every other pending request.
 */
package com.beldevia.whitelabel.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class NotificationHandler extends Worker {


    public NotificationHandler(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The delay is in milliseconds. The tag is attached to the request, but cancelReminder does
     * not filter by it.
     */
    public static void scheduleReminder(long duration, Data data, String tag) {
        OneTimeWorkRequest notificationWork =
                new OneTimeWorkRequest.Builder(NotificationHandler.class)
                        .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                        .addTag(tag)
                        .setInputData(data)
                        .build();


        WorkManager.getInstance().enqueue(notificationWork);
    }

    /**
     * This cancels every request known to the default WorkManager instance, whatever its tag,
     * including work this class did not enqueue.
     */
    public static void cancelReminder() {
        WorkManager.getInstance().cancelAllWork();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A missing "id" defaults to 0. The long is cast to int, so large ids wrap: 4294967297
        // becomes 1.
        sendNotification(getInputData().getString("title"), getInputData().getString("text"), (int) getInputData().getLong("id", 0));
        return ListenableWorker.Result.success();
    }

    private void sendNotification(String title, String text, int id) {
        // This runs before the notification is built, so once any reminder fires, all other
        // scheduled reminders are discarded.
        cancelReminder();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // NEW_TASK is required to start an activity from a worker's application context.
        // CLEAR_TASK makes HomeActivity the only activity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", id);

        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must declare mutability explicitly, so older versions
        // keep the one-shot flag instead. The reminder id is the request code, so each reminder
        // gets its own PendingIntent and opens with its own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager notificationmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8. Creating the "default" channel again on
        // each run is accepted, and the builder below refers to it by the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
            Objects.requireNonNull(notificationmanager).createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.app_icon)
                .setAutoCancel(true);


        // The reminder id doubles as the notification id, so posting a second reminder with the
        // same id replaces the first one on screen.
        Objects.requireNonNull(notificationmanager).notify(id, builder.build());
    }
}
