/*
 * Drives MainActivity's new-version check against a local HTTP server and checks what the user
 * sees: the dialog with the offered version, the header's update button, and the preference that
 * records a declined version. A test starts the server only when it needs an answer, builds
 * MainActivity through Robolectric, then waits in awaitCheck for the background check and its
 * main-thread result before asserting. The answer latch lets a test hold the reply until the
 * screen is gone, and stopServer frees port 80 after each test so the next one can bind it.
 */
package co.melnono.karson.myfamily;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.Karson.AppNewVersion;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-version check against the update server, here a local HTTP server on
 * updates.example:80 (mapped to 127.0.0.1 by src/test/resources/hosts). Other test runs on this
 * machine call it too, so it offers version code 2 only to the device model this test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {

    /**
     * The server offers a version only when the request's query has this model directly before
     * "&api="; any other model gets an empty list.
     */
    private static final String MODEL = "NewVersionTestPhone";
    private App app;
    private HttpServer server;
    /** When set, the server answers only once it counts down. */
    private CountDownLatch answer;

    @Before
    public void firstRunDone() {
        app = (App) RuntimeEnvironment.getApplication();
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).apply();
        // Set before any activity is built, so the request the check sends already carries this
        // model.
        ShadowBuild.setModel(MODEL);
    }

    @After
    public void stopServer() {
        // Null when the test never started a server; stop(0) waits for no open exchange, so the
        // port is free at once.
        if (server != null) server.stop(0);
    }

    @Test
    public void newerVersionShowsDialogAndUpdateButton() throws Exception {
        startServer();
        // The check starts during setup, which is why a server must already be listening here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitCheck();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.11", ((TextView) dialog.findViewById(R.id.verVer)).getText().toString());
        // The app_date "01.2027" from the reply is shown wrapped in parentheses.
        assertEquals("(01.2027)", ((TextView) dialog.findViewById(R.id.verDate)).getText().toString());
        assertEquals(View.GONE, updateButton(main.get()).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Do not show this update"
        shadowOf(Looper.getMainLooper()).idle();
        // Declining stores the offered app_ver_code, 2, as the declined version.
        assertEquals(2, app.getPreferencesApp().getInt("checked_new_version", 0));
        main.recreate();
        assertEquals(View.VISIBLE, updateButton(main.get()).getVisibility());
    }

    @Test
    public void unreachableServerOrDeclinedVersionShowNothing() throws Exception {
        // a previous run stored version 1 and the user declined version 2
        app.getPreferencesApp().edit().putInt("current_version", 1).putInt("checked_new_version", 2).apply();
        // No server is listening, so the request fails; the button still shows because the stored
        // declined version 2 is above current version 1.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitCheck();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, updateButton(main.get()).getVisibility());

        startServer();
        AppNewVersion.check(main.get());
        awaitCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screenClosedBeforeTheAnswerShowsNoDialog() throws Exception {
        // Holds the reply until the activity has been destroyed, so the answer reaches a screen
        // that is gone.
        answer = new CountDownLatch(1);
        startServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        answer.countDown();
        awaitCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static View updateButton(MainActivity activity) {
        // The update button lives in the navigation drawer's first header view, not in the
        // activity's own layout.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btn_is_update);
    }

    /** The check's AsyncTask runs on AsyncTask's serial executor: wait for it, then for its result on the main thread. */
    private static void awaitCheck() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this count-down runs only after
        // the queued check has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Runs the check's result step, posted to the main looper, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startServer() throws Exception {
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) { // another run of this test holds the port
                // After 300 failed tries spaced 100 ms apart, about 30 s, the bind error fails the
                // test.
                if (i == 300) throw e;
                Thread.sleep(100);
            }
        }
        server.createContext("/api.php", exchange -> {
            try {
                // Blocks the handler for up to 30 s; an interrupt or a timeout simply lets it
                // answer.
                if (answer != null) answer.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) { }
            String versions = exchange.getRequestURI().getQuery().contains(MODEL + "&api=")
                    ? "{\"app_ver\":\"1.11\",\"app_date\":\"01.2027\",\"app_info\":\"<b>News</b>\",\"app_ver_code\":2}" : "";
            // The same wrapper goes to every caller; only the array inside differs, one entry or
            // none.
            byte[] body = ("{\"app_ver_api\":[" + versions + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
