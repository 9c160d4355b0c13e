package co.melnono.karson.myfamily;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily notification. App enqueues MyFamilyWorker as the unique periodic work
 * "myfamilykarson"; WorkManager's greedy scheduler starts its first run at once, handing the
 * worker to the main looper, and TestApp holds the worker's run until the test lets it go. Each
 * test sets the family and settings up first.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private App app;
    private NotificationManager notifications;
    private int hour, dayOfMonth;

    @Before
    public void family() {
        app = (App) RuntimeEnvironment.getApplication();
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).apply();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        addPerson("Jan", 1, 20, day(0, 30), 1, 2, day(5, 3));   // birthday today, wedding in 5 days
        addPerson("Ewa", 0, 10, 1, day(1, 26), 0, 1);            // name day tomorrow
        // the code reads the real clock: the notification hour is set to the hour it is now
        app.getPreferencesSettings().edit().putString("notify_time", String.valueOf(hour)).apply();
    }

    @Test
    public void notificationListsTodayAndTomorrowAndOpensMainActivity() throws Exception {
        runDailyWork(app);
        Notification notification = shadowOf(notifications).getNotification(123518);
        List<String> lines = new ArrayList<>();
        for (NotificationCompat.MessagingStyle.Message m : NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(notification).getMessages())
            lines.add(m.getPerson().getName() + ": " + m.getText());
        assertEquals(List.of("Today: Son Jan Nowak has his 30th birthday.",
                "Tomorrow: Wife Ewa Nowak has her name day."), lines);
        assertEquals(dayOfMonth, app.getPreferencesSettings().getInt("notify_showed_day", 0));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertNull(shadowOf(notifications).getNotification(123518));
    }

    @Test
    public void noNotificationWhenTurnedOff() throws Exception {
        app.getPreferencesSettings().edit().putBoolean("notify_on", false).apply();
        assertNothingShown();
    }

    @Test
    public void noNotificationOutsideTheHour() throws Exception {
        app.getPreferencesSettings().edit().putString("notify_time", String.valueOf((hour + 2) % 24)).apply();
        assertNothingShown();
    }

    @Test
    public void noNotificationWhenShownToday() throws Exception {
        app.getPreferencesSettings().edit().putInt("notify_showed_day", dayOfMonth).apply();
        runDailyWork(app);
        assertNull(shadowOf(notifications).getNotification(123518));
    }

    @Test
    public void noNotificationWhileMainActivityRuns() throws Exception {
        // Robolectric keeps no task list: the ActivityManager is told what a device reports
        // while MainActivity runs
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertNothingShown(() -> Robolectric.buildActivity(MainActivity.class).setup());
    }

    private void assertNothingShown(Runnable... meanwhile) throws Exception {
        runDailyWork(app, meanwhile);
        assertNull(shadowOf(notifications).getNotification(123518));
        assertEquals(0, app.getPreferencesSettings().getInt("notify_showed_day", 0));
    }

    /**
     * Waits for WorkManager to start the run of "myfamilykarson", runs `meanwhile`, lets the main
     * looper hand the run to the worker, runs it and waits for its end.
     */
    static void runDailyWork(App app, Runnable... meanwhile) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        long deadline = System.currentTimeMillis() + 30_000;
        while (state(workManager) != WorkInfo.State.RUNNING) {
            assertTrue("work never started", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        for (Runnable r : meanwhile) r.run();
        while (state(workManager) == WorkInfo.State.RUNNING) {
            assertTrue("work never ended", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            TestApp.runWork();
            Thread.sleep(20);
        }
        assertEquals(WorkInfo.State.ENQUEUED, state(workManager)); // periodic: waits for its next period
    }

    private static WorkInfo.State state(WorkManager workManager) throws Exception {
        return workManager.getWorkInfosForUniqueWork("myfamilykarson").get().get(0).getState();
    }

    /** Midnight, `days` from today, `years` back. */
    static long day(int days, int years) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.YEAR, -years);
        return c.getTimeInMillis();
    }

    /** Stores a person (surname Nowak) as AddPersonActivity saves one; dates of 1 are unset. */
    static void addPerson(String name, int sex, int kinship, long birth, long nameDay, int civilStatus, long wedding) {
        App app = (App) RuntimeEnvironment.getApplication();
        app.realm.beginTransaction();
        app.realm.copyToRealm(new Person(1, name, "", "Nowak", "", sex, null, kinship, birth, 0, "", nameDay,
                civilStatus, wedding, "", "", "", "", "", "", "", "", 0, "",
                new RealmList<>(new PersonEduWork(0)), "", 0, "", "", new RealmList<>(new PersonAssurance())));
        app.realm.commitTransaction();
    }
}
