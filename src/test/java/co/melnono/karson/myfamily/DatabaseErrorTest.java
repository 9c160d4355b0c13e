/*
 * Checks how MainActivity recovers when the stored database cannot be opened. DamagedDatabaseApp
 * overwrites the database file with plain text before App.onCreate runs, so both tests start
 * against a damaged store. One test checks that the error screen replaces the family strip and
 * that its close button finishes the activity. The other takes the create-new-database button
 * through its confirmation dialog. Confirming ends the process, so that test installs a
 * SecurityManager whose checkExit throws ExitTrapped, catches it, and then inspects the file, the
 * stored flag and the restart intent that are left behind.
 */
package co.melnono.karson.myfamily;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stored database is damaged before the App starts; MainActivity shows the error screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseErrorTest.DamagedDatabaseApp.class)
public class DatabaseErrorTest {

    /** The App, started over a database file that was damaged on disk. */
    public static class DamagedDatabaseApp extends TestApp {
        /**
         * The file is written before super.onCreate so App meets the damaged bytes at the same
         * path the tests check. An IOException becomes an unchecked exception because onCreate
         * cannot throw checked ones, and without the file there would be nothing damaged to test.
         */
        @Override
        public void onCreate() {
            try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "my_family.realm"))) {
                out.write("damaged: not a database of this app".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        // Robolectric calls onTerminate after each test; a device never does. App.onTerminate
        // closes the database, which this App never opened.
        @Override
        public void onTerminate() {
            if (realm != null) super.onTerminate();
        }
    }

    /** What the trapped Runtime.exit throws in place of ending the test's JVM. */
    static class ExitTrapped extends SecurityException {
        /**
         * Extending SecurityException makes it a RuntimeException, so it can travel out through
         * the click and looper calls. The test then searches the cause chain for this type to tell
         * a trapped exit apart from any other failure.
         */
        ExitTrapped() { super("exit trapped"); }
    }

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Uses the same path the damaged App wrote, so the tests can check that declining keeps the
     * file and confirming deletes it.
     */
    private final File database = new File(app.getFilesDir(), "my_family.realm");

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a SecurityManager left behind by the
        // second test cannot keep trapping exits in later tests in the same JVM.
        System.setSecurityManager(null);
    }

    private MainActivity start() {
        // Builds MainActivity through create, start and resume, then drains the main looper so any
        // posted work has run before the assertions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void damagedDatabaseShowsErrorScreen_closeFinishes() {
        // Asserted before start(), so whatever sets closeApp must already have run during App
        // startup against the damaged file.
        assertTrue(app.closeApp);
        MainActivity activity = start();
        // The error layout's create button is present and the family strip's RecyclerView is
        // absent, which shows the error screen replaced the normal content.
        assertNotNull(activity.findViewById(R.id.BTN_create_database));
        assertEquals(null, activity.findViewById(R.id.rv_my_family));
        // no consent or intro on top of the error screen
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // isFinishing was false just before, so the finish comes from the close click itself.
        activity.findViewById(R.id.BTN_close_app).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createNewDatabaseAsksFirst_thenDeletesDataAndRestarts() {
        MainActivity activity = start();
        View create = activity.findViewById(R.id.BTN_create_database);

        // First pass: Cancel on the confirmation dialog must leave the damaged file in place, so
        // nothing is deleted before the user agrees.
        create.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.exists());

        create.performClick();
        question = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only exit is trapped; the two checkPermission overrides allow everything else so the
        // runtime keeps working under the manager. A status other than 0 fails the assertion
        // inside checkExit before ExitTrapped is thrown.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) {
                assertEquals(0, status);
                throw new ExitTrapped();
            }
        });
        // If the positive click returns without exiting, fail throws an AssertionError, which is
        // not a RuntimeException and so escapes the catch.
        try {
            question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process did not exit");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof ExitTrapped)) t = t.getCause();
            if (t == null) throw e;
        }
        // Cleared here as well as in tearDown so the checks below run without the manager.
        System.setSecurityManager(null);

        // After the trapped exit, the file must be gone, was_realm_recreate must be stored as
        // true, and MainActivity must have been restarted with FLAG_ACTIVITY_CLEAR_TASK.
        assertFalse(database.exists());
        assertTrue(app.getPreferencesApp().getBoolean("was_realm_recreate", false));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
