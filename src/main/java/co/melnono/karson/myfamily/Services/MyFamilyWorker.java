/*
 * WorkManager job that posts one notification listing family events due today or tomorrow. doWork
 * checks that the app is not closing and that MainActivity is not the base of a running task. It
 * also checks that no notification was posted earlier the same day and that the hour is in the
 * user's window. Only then does showNotificationNewEvents run EventsSearch, collect matching
 * events and post them. The day saved in notify_showed_day after a post is what blocks a second
 * post that day.
 */
package co.melnono.karson.myfamily.Services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.MainActivity;
import co.melnono.karson.myfamily.Objects.Events;
import co.melnono.karson.myfamily.Objects.EventsSearch;
import co.melnono.karson.myfamily.R;

import java.util.Calendar;

import static co.melnono.karson.myfamily.Objects.Keys.NOTIFY_ID;

public class MyFamilyWorker extends Worker {

    private Context mContext;

    public MyFamilyWorker(Context context , WorkerParameters workerParameters) {
        super(context, workerParameters);

        mContext = context;

    }

    @Override
    public Result doWork() {

        App app = (App) getApplicationContext();

        if (!app.closeApp) {

            Calendar calendarTemp = Calendar.getInstance();
            int dayNow = calendarTemp.get(Calendar.DAY_OF_MONTH);
            int hourNow = calendarTemp.get(Calendar.HOUR_OF_DAY);

            int userHour = Integer.parseInt(app.getPreferencesSettings().getString("notify_time", "8"));
            int showDay = app.getPreferencesSettings().getInt("notify_showed_day", 0);

            // The window covers the chosen hour and the next one: with notify_time 8, hours 8 and
            // 9 pass and 10 fails. ++userHour runs only after hourNow >= userHour has been tested
            // with the original value, because && short-circuits.
            if ((!isActivityRunning(MainActivity.class)) && (showDay != dayNow) && (hourNow >= userHour) && (hourNow <= ++userHour)) {
                showNotificationNewEvents(app, dayNow);
            }

        }

        // Success is returned whether or not anything was shown, so WorkManager never treats a
        // skipped run as a failure to retry.
        return Result.success();

    }


    private void showNotificationNewEvents(App appContext, int dayNow) {

        // notify_on defaults to true, so notifications stay on until the user turns them off.
        if (appContext.getPreferencesSettings().getBoolean("notify_on", true)) {

            // EventsSearch.start runs before appContext.eventsList is read below.
            EventsSearch.start(appContext);

            NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("MyFamily")
                    .setConversationTitle(mContext.getResources().getString(R.string.event_notify_title));

            Boolean created = false;

            for (Events event : appContext.eventsList) {
                // Only events zero or one day away that have a sentence become messages; the
                // sender label is the today string at 0 days and the tomorrow string otherwise.
                if ((event.getDaysToNearestEvent() < 2) && (event.getEventSentence() != null)) {
                    messagingStyle.addMessage(event.getEventSentence(), 0, mContext.getResources().getString(event.getDaysToNearestEvent() == 0 ? R.string.event_today : R.string.event_tomorrow));
                    created = true;
                }
            }

            // Nothing is saved or posted when no event qualified, so a later run that same day can
            // still post.
            if (created) {

                // The day is saved before posting, so later runs in the same day fail the showDay
                // check in doWork.
                appContext.getPreferencesSettings().edit().putInt("notify_showed_day", dayNow).apply();

                Intent intent = new Intent(mContext, MainActivity.class);
                // The fixed NOTIFY_ID request code with FLAG_UPDATE_CURRENT reuses one pending
                // intent and refreshes its extras each time.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O on, a notification channel must exist before anything is posted
                // to it; the builder below names the same channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationManager.createNotificationChannel(new NotificationChannel("","", NotificationManager.IMPORTANCE_HIGH));
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, "")
                        .setContentTitle(mContext.getResources().getString(R.string.event_notify_title))
                        .setTicker(mContext.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setStyle(messagingStyle)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setChannelId("")
                        .setContentIntent(pendingIntent);

                // Falls back to the system notification sound URI when no ringtone has been
                // stored.
                Uri mRingtone = Uri.parse(appContext.getPreferencesSettings().getString("notify_ringtone", "content://settings/system/notification_sound"));

                long[] mVibratePattern = appContext.getPreferencesSettings().getBoolean("notify_vibrate", true) ? new long[]{} : new long[]{0};

                notificationBuilder.setSound(mRingtone);

                notificationBuilder.setVibrate(mVibratePattern);

                if (mNotificationManager != null) {
                    // Posting under the fixed NOTIFY_ID replaces an earlier notification from this
                    // worker instead of adding another.
                    mNotificationManager.notify(NOTIFY_ID, notificationBuilder.build());
                }
            }

        }

    }

    /**
     * Scans the running tasks and returns true at the first whose base activity has the given
     * class's canonical name, compared ignoring case.
     */
    private Boolean isActivityRunning(Class activityClass) {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

}
