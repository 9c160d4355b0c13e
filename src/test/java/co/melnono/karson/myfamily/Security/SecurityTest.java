/*
 * Drives the app's PIN lock through Robolectric by building activities and following the intents
 * they start with next and pinScreen. It types digits into AppPinActivity and hands the PIN
 * screen's result back by hand with result. The setup marks the consent and intro flags as seen,
 * and lockOn writes enabled Settings and sets the passcode without going through any screen. State
 * is shared through App: the Realm Settings record that SecurityManager.getSettings reads, and
 * app.lockManager, which the assertions check after each step.
 */
package co.melnono.karson.myfamily.Security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.MainActivity;
import co.melnono.karson.myfamily.R;

import com.google.android.material.navigation.NavigationView;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** PIN lock on/off with the lock screen on return, forgotten PIN, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * The application Robolectric created for the current test. The helpers reach its preferences,
     * Realm and lock manager through it.
     */
    private App app;

    @Before
    public void firstRunDone() {
        app = (App) RuntimeEnvironment.getApplication();
        // Uses commit rather than apply, so both flags are written synchronously before any test
        // builds an activity.
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, which runs posted work and delayed work due
        // in that window. Without it, work the activities post to the main looper would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent next(Activity from, Class<?> cls) {
        // Takes the most recent intent the activity started. If nothing was started, this returns
        // null and the getComponent call fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AppPinActivity pinScreen(Activity from, int type) {
        Intent intent = next(from, AppPinActivity.class);
        // In the tests below, type 0 is asked when creating a PIN and type 4 when unlocking or
        // confirming the stored one. The -1 default makes a missing extra fail the check.
        assertEquals(type, intent.getIntExtra("type", -1));
        // The PIN screen is built from the captured intent, so it sees the same extras.
        return Robolectric.buildActivity(AppPinActivity.class, intent).setup().get();
    }

    /** Types the PIN digit by digit, as the keyboard does; the 4th digit submits it. */
    private static void type(AppPinActivity pin, String digits) {
        EditText edit = pin.findViewById(R.id.pin_code_edit);
        // Appends one character at a time, so the text changes once per digit and the screen sees
        // lengths 1 to 4 as a keyboard produces them.
        for (char c : digits.toCharArray()) edit.append(String.valueOf(c));
        idle();
    }

    /** Hands the finished PIN screen's result back to the screen that asked for it. */
    private static void result(Activity to, AppPinActivity pin) {
        // Checks that the PIN screen finished itself before its result code and data are copied.
        assertTrue(pin.isFinishing());
        // receiveResult matches the request by the intent the caller started, so the PIN screen's
        // own intent is passed. The caller's onActivityResult then runs.
        shadowOf(to).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        idle();
    }

    private static String title(AppPinActivity pin) {
        return ((TextView) pin.findViewById(R.id.pin_code_title)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog shown anywhere in the test, so callers must read it right
        // after the step that opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        // android.R.id.message is the text view that holds an AlertDialog's message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static ActivityController<SecurityActivity> openSecurity(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_security, 0);
        idle();
        // The drawer item started SecurityActivity from main, and setup takes it through create,
        // start and resume.
        return Robolectric.buildActivity(SecurityActivity.class, next(main, SecurityActivity.class)).setup();
    }

    /** Security on with PIN 1234 and the recovery address, as the lock test leaves it. */
    private void lockOn(String email) {
        SecurityManager manager = new SecurityManager();
        manager.saveSettings(app, new Settings(true, email));
        manager.startSecurity(app);
        // saveSettings stores the enabled record, startSecurity turns the lock on, and the
        // passcode is set directly on the AppLock. Tests therefore begin with the lock on without
        // using the PIN screens.
        app.lockManager.getAppLock().setPasscode("1234");
    }

    @Test
    public void lockOnAndOff_lockScreenOnReturn() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        assertNull(shadowOf(main).getNextStartedActivity()); // no lock while it is off
        ActivityController<SecurityActivity> sc = openSecurity(main);
        // Pausing main reports it to the lock, as the activities' onPause does, so the later
        // restart counts as a return to the app.
        mc.pause().stop();
        SecurityActivity security = sc.get();
        Switch onOff = security.findViewById(R.id.security_on_off);
        assertFalse(onOff.isChecked());

        // switch on: a new PIN, asked twice
        onOff.performClick();
        AppPinActivity pin = pinScreen(security, 0);
        type(pin, "1234");
        // The first four digits only record the PIN to confirm, so the screen stays open. The
        // matching second four finish it, and its result makes the options visible.
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        result(security, pin);
        assertEquals(View.VISIBLE, security.findViewById(R.id.security_options).getVisibility());

        // the recovery address is required: empty and malformed are refused with the error shown
        EditText email = security.findViewById(R.id.email);
        // Tries an empty string and an address with no domain. Each must keep the screen open, set
        // the field error, show the toast and leave Settings inactive.
        for (String bad : new String[]{"", "anna@"}) {
            email.setText(bad);
            // Back is the save path: it checks the address before the screen may finish.
            security.onBackPressed();
            assertFalse(security.isFinishing());
            assertEquals(security.getString(R.string.error_enter_correct_email), email.getError().toString());
            assertEquals(security.getString(R.string.error_enter_correct_email), ShadowToast.getTextOfLatestToast());
            assertFalse(SecurityManager.getSettings(app).getSecurityActive());
        }
        email.setText("anna@example.com");
        security.onBackPressed();
        assertTrue(security.isFinishing());
        // Settings and the lock are read after destroy, once the screen has finished with a valid
        // address.
        sc.pause().stop().destroy();
        assertTrue(SecurityManager.getSettings(app).getSecurityActive());
        assertEquals("anna@example.com", SecurityManager.getSettings(app).getEmail());
        assertTrue(app.lockManager.isAppLockEnabled());

        // back within the timeout: no lock screen
        mc.restart().start().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        // in the background longer than the timeout: the lock screen; a wrong PIN stays, the right one opens
        mc.pause().stop();
        // Moving the looper's clock 16 s past the pause puts the return beyond the lock timeout,
        // so the resume below starts the unlock screen (type 4).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        mc.restart().start().resume();
        pin = pinScreen(main, 4);
        type(pin, "4321");
        // A wrong PIN leaves the screen open, and the right one finishes it with RESULT_OK.
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // switch off: the PIN is asked, then Settings inactive and the lock disabled
        sc = openSecurity(main);
        security = sc.get();
        onOff = security.findViewById(R.id.security_on_off);
        assertTrue(onOff.isChecked());
        assertEquals("anna@example.com", ((EditText) security.findViewById(R.id.email)).getText().toString());
        onOff.performClick();
        // Unchecking the switch saves nothing by itself. Back starts the PIN check and keeps the
        // screen open until the right PIN's result arrives, and then the screen finishes with
        // Settings and the lock both off.
        security.onBackPressed();
        assertFalse(security.isFinishing());
        pin = pinScreen(security, 4);
        type(pin, "1234");
        result(security, pin);
        assertTrue(security.isFinishing());
        assertFalse(SecurityManager.getSettings(app).getSecurityActive());
        assertFalse(app.lockManager.isAppLockEnabled());
    }

    @Test
    public void firstPersonOffer_opensPinCreation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.rv_my_family);
        strip.measure(1080, 400);
        // The strip is measured and laid out by hand so its view holders exist. Clicking the one
        // at position 0 starts AddPersonActivity.
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddPersonActivity add = Robolectric.buildActivity(AddPersonActivity.class, next(main, AddPersonActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.first_name)).setText("Ewa");
        add.findViewById(R.id.fab).performClick();
        idle();
        // Saving the first person shows a dialog. Its positive button opens SecurityActivity with
        // the switch already on, and creation of a new PIN (type 0) starts at once.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, next(add, SecurityActivity.class)).setup().get();
        assertTrue(((Switch) security.findViewById(R.id.security_on_off)).isChecked());
        AppPinActivity pin = pinScreen(security, 0);
        type(pin, "2468");
        type(pin, "2468");
        result(security, pin);
        ((EditText) security.findViewById(R.id.email)).setText("ewa@example.com");
        security.onBackPressed();
        // Back with a valid address saves Settings as active and enables the lock, the same as the
        // switch path.
        assertTrue(SecurityManager.getSettings(app).getSecurityActive());
        assertTrue(app.lockManager.isAppLockEnabled());
    }

    /**
     * Forgotten PIN against GreenMail set to accept any login: the lock screen's forgot link names the stored
     * address, Send runs SendHelpEmail to smtp.mailserver.example:587 (hosts file: 127.0.0.1). The
     * sender account hidden in SendHelpEmail reads as an empty address here, which JavaMail refuses
     * to put in MAIL FROM after the login, so nothing arrives and the "send failed" toast shows.
     */
    @Test
    public void forgottenPin_sendRefused() throws Exception {
        // The lock is on before MainActivity is built, so its first resume starts the unlock
        // screen.
        lockOn("anna@example.com");
        GreenMail mail = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppPinActivity pin = pinScreen(main, 4); // a cold start with the lock on locks
            TextView forgot = pin.findViewById(R.id.pin_code_forgot);
            assertEquals(View.VISIBLE, forgot.getVisibility());
            forgot.performClick();
            idle();
            assertEquals(pin.getString(R.string.security_forgot_message, "anna@example.com"), message(dialog()));
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The send is not done within one looper turn. The test sleeps in real time and runs
            // the looper between sleeps until a toast appears, for at most 100 rounds of 100 ms,
            // about 10 s.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(pin.getString(R.string.security_toast_password_send_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog is gone
            // A failed send leaves everything as it was: no message received, the lock screen
            // open, and Settings and the lock still on.
            assertEquals(0, mail.getReceivedMessages().length);
            assertFalse(pin.isFinishing());
            assertTrue(SecurityManager.getSettings(app).getSecurityActive());
            assertTrue(app.lockManager.isAppLockEnabled());
        } finally {
            // Stopped in finally, so port 587 is freed even when an assertion fails.
            mail.stop();
        }
    }

    /** The recovery code: 3 tries at most (attempts left 3, 2, 1), Cancel gives up; right code = true. */
    @Test
    public void recoveryCode_threeTriesAtMost() {
        lockOn("anna@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPinActivity pin = pinScreen(main, 4);
        pin.findViewById(R.id.pin_code_forgot).performClick();
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel: nothing sent, still locked
        idle();
        assertFalse(pin.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        List<Boolean> answers = new ArrayList<>();
        // Called directly with 012345 as the expected code. The callback adds each answer to the
        // list, so the list records every answer given.
        pin.enterPasswordDialog(pin, "012345", 0, answers::add);
        for (String left : new String[]{"3", "2", "1"}) {
            AlertDialog d = dialog();
            // Each wrong try brings up a new dialog whose title ends with the attempts left, 3
            // then 2 then 1. After the third wrong code the toast shows, no dialog remains, and
            // the callback is never called.
            assertTrue(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString().endsWith(": " + left + ")"));
            enter(d, "012346");
        }
        assertEquals(pin.getString(R.string.security_not_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing()); // no fourth try
        assertTrue(answers.isEmpty());

        pin.enterPasswordDialog(pin, "012345", 0, answers::add);
        enter(dialog(), "99");
        // "99" is refused with the bad-password toast and a dialog stays open for another try. The
        // right code then adds true, the only value the list ever holds.
        assertEquals(pin.getString(R.string.backup_toast_bad_password), ShadowToast.getTextOfLatestToast());
        enter(dialog(), "012345");
        assertEquals(Collections.singletonList(true), answers);

        pin.enterPasswordDialog(pin, "012345", 0, answers::add);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(pin.getString(R.string.security_not_disabled), ShadowToast.getTextOfLatestToast());
        // Cancel gives up with the not-disabled toast, and the size still at 1 shows no answer was
        // passed.
        assertEquals(1, answers.size());
    }

    private static void enter(AlertDialog d, String code) {
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Settings: one record, created once, read back (with the lock) after the database is reopened. */
    @Test
    public void settings_createdOnce_survivesReopen() {
        // Exactly one Settings record exists before any save, so it comes from the app's own
        // start.
        assertEquals(1, app.realm.where(Settings.class).findAll().size());
        assertFalse(SecurityManager.getSettings(app).getSecurityActive());
        lockOn("anna@example.com");

        app.onCreate(); // the app starts again over the same files: Realm.init drops the open stores
        assertEquals(1, app.realm.where(Settings.class).findAll().size());
        assertTrue(SecurityManager.getSettings(app).getSecurityActive());
        assertEquals("anna@example.com", SecurityManager.getSettings(app).getEmail());
        assertTrue(app.lockManager.isAppLockEnabled());

        SecurityManager manager = new SecurityManager();
        manager.saveSettings(app, new Settings(false, null));
        // Turning security off takes both calls: saveSettings with an inactive record and no
        // address, then stopSecurity for the lock.
        manager.stopSecurity(app);
        app.onCreate();
        // The count stays 1 after each reopen, so saving replaces the record instead of adding
        // one.
        assertEquals(1, app.realm.where(Settings.class).findAll().size());
        assertFalse(SecurityManager.getSettings(app).getSecurityActive());
        assertNull(SecurityManager.getSettings(app).getEmail());
        assertFalse(app.lockManager.isAppLockEnabled());
    }
}
