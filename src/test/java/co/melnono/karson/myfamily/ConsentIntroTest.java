/*
 * Robolectric tests of the first-run flow: launching MainActivity starts PersonalDataActivity for
 * consent and IntroActivity for the intro, and each test builds the started activity from the
 * captured Intent. The consent test checks the policy text, that back is refused, that disagreeing
 * offers uninstall without storing "rodo_agree", and that agreeing stores it and finishes. The
 * intro test checks six slides, that skip or done stores "intro_showed", and that later launches
 * skip the intro while the drawer entry reopens it.
 */
package co.melnono.karson.myfamily;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.RODO.PersonalDataActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent and intro on the first run, opened by the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentIntroTest {

    /**
     * The activities write their flags to this application's preferences, so the tests read the
     * results back from it.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    private static List<Intent> started(android.app.Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this drains the queue and a
        // later call sees only intents started since; the drawer check relies on that.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    /**
     * Returns the first intent whose component is cls and ignores intents without a component.
     */
    private static Intent startedOf(List<Intent> intents, Class<?> cls) {
        for (Intent i : intents)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        // On no match the error lists every captured intent, so a failure shows what was started
        // instead.
        throw new AssertionError(cls.getSimpleName() + " not started: " + intents);
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects, such as preference writes and finishing, can be posted to the main
        // looper, so idling runs them before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentOnFirstRun_disagreeAsksUninstall_agreeStoresAndCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = startedOf(started(main), PersonalDataActivity.class);
        PersonalDataActivity rodo = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
        // Lets work posted during setup run before the policy view is read.
        shadowOf(Looper.getMainLooper()).idle();

        String policy;
        // The asset's file name comes from a string resource, and the expected text is that file
        // parsed as HTML, the same way the screen shows it.
        try (InputStream in = app.getAssets().open(app.getString(R.string.rodo_policy_txt))) {
            policy = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String shown = ((TextView) rodo.findViewById(R.id.rodo_info)).getText().toString();
        assertTrue(shown.contains("only on this device"));
        assertEquals(Html.fromHtml(policy).toString(), shown);

        // Back is refused before consent
        rodo.onBackPressed();
        assertFalse(rodo.isFinishing());

        rodo.findViewById(R.id.do_not_agree).performClick();
        answerYes();
        // Confirming refusal asks the system to uninstall this app's own package, while the stored
        // consent stays false.
        Intent uninstall = shadowOf(rodo).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), uninstall.getData());
        assertFalse(app.getPreferencesApp().getBoolean("rodo_agree", false));

        rodo.findViewById(R.id.agree).performClick();
        answerYes();
        assertTrue(app.getPreferencesApp().getBoolean("rodo_agree", false));
        assertTrue(rodo.isFinishing());

        // the next start opens the consent no more
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With "rodo_agree" now stored, no intent from a fresh launch may target
        // PersonalDataActivity.
        for (Intent i : started(next))
            assertFalse(i.getComponent().getClassName().equals(PersonalDataActivity.class.getName()));
    }

    @Test
    public void introOnFirstRun_sixSlides_skipOrDoneStores_drawerOpensAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = startedOf(started(main), IntroActivity.class);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, intro.getPager().getAdapter().getCount());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(app.getPreferencesApp().getBoolean("intro_showed", false));
        assertTrue(intro.isFinishing());

        // no intro on the next start; the drawer's Introduction opens it again
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Intent i : started(main))
            assertFalse(i.getComponent().getClassName().equals(IntroActivity.class.getName()));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_introduction, 0);
        intent = startedOf(started(main), IntroActivity.class);

        // Clearing the flag proves the done button stores it again, not that it is left over from
        // skip.
        app.getPreferencesApp().edit().remove("intro_showed").commit();
        intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Five next clicks move the pager from page 0 to page 5, the last of six, where done
        // appears; idling after each lets the page change settle.
        for (int i = 0; i < 5; i++) {
            intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, intro.getPager().getCurrentItem());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(app.getPreferencesApp().getBoolean("intro_showed", false));
        assertTrue(intro.isFinishing());
    }
}
