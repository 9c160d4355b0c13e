/*
 * Checks that the values chosen on the settings screen reach the screens that read them: the
 * upcoming-events window, the date format and the font size. The test adds one person whose
 * birthday is 10 days ahead and changes three list preferences through their dialogs with choose.
 * It then returns to MainActivity and compares what the screens show, using texts to collect the
 * visible strings.
 */
package co.melnono.karson.myfamily;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static co.melnono.karson.myfamily.DailyNotificationTest.addPerson;
import static co.melnono.karson.myfamily.DailyNotificationTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings opened from the drawer, and the screens reading what they store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsChangeEventsDatesAndFontSize() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).apply();
        long birth = day(10, 30);
        // birth is set so that the birthday falls 10 days ahead and is the 30th, as the check
        // below expects.
        addPerson("Jan", 1, 20, birth, 1, 0, 1);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View start = main.get().findViewById(R.id.show_fragment);
        assertTrue(texts(start).contains("Jan Nowak has his 30th birthday")); // 10 days away, 60 by default

        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // main is stopped while settings cover it, so the restart below passes through a return as
        // on a device.
        main.pause().stop();
        ActivityController<SettingsActivity> sc = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        // The preference list lives in the fragment held in settings_container, and its ListView
        // has the platform id android.R.id.list.
        ListView list = ((PreferenceFragment) sc.get().getFragmentManager()
                .findFragmentById(R.id.settings_container)).getView().findViewById(android.R.id.list);
        // Seven days is shorter than the 10 days to the birthday, so the event must drop out of
        // the window.
        choose(list, "events_upcoming", "7");
        choose(list, "font_size", "20");
        choose(list, "date_format", "MMMM DD, YYYY");
        // "[7]" is how texts shows the events preference's summary in the list.
        assertTrue(texts(list).contains("[7]"));
        // The action bar's home item closes the settings screen.
        shadowOf(sc.get()).clickMenuItem(android.R.id.home);
        assertTrue(sc.get().isFinishing());
        sc.pause().stop().destroy();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the start panel shows only the no-events text, which proves the
        // 7-day window is in use.
        assertEquals("[No events in the next 7 days.]", texts(main.get().findViewById(R.id.show_fragment)));

        RecyclerView family = main.get().findViewById(R.id.rv_my_family);
        family.getChildAt(0).findViewById(R.id.my_family_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pattern gives the full month name, the day without padding and the four-digit year
        // of the same date, matching the chosen "MMMM DD, YYYY" entry.
        String written = String.format("%1$tB %1$te, %1$tY", new Date(birth));
        TextView birthDay = main.get().findViewById(R.id.birth_day);
        assertEquals(written, birthDay.getText().toString());
        // 20 sp is turned into pixels with the display's metrics. Both the date and the name text
        // sizes must match within 0.01 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics());
        assertEquals(px, birthDay.getTextSize(), 0.01);
        assertEquals(px, ((TextView) main.get().findViewById(R.id.first_and_last_name)).getTextSize(), 0.01);

        family.getChildAt(0).findViewById(R.id.my_family_card_view).performLongClick();
        // A long click opens AddPersonActivity for editing, and its date field must use the same
        // chosen format.
        AddPersonActivity edit = Robolectric.buildActivity(AddPersonActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals(written, ((TextView) edit.findViewById(R.id.birth_date)).getText().toString());
    }

    /** Taps the preference row with this key, then the entry in the list dialog it opens. */
    private static void choose(ListView list, String key, String entry) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick needs a row view, so one is built with getView, since rows off
                // screen have none.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                // The list dialog the row opened is the latest dialog. Every entry whose text
                // equals the wanted one is clicked, and the looper then runs.
                ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                for (int j = 0; j < entries.getAdapter().getCount(); j++)
                    if (entry.equals(entries.getAdapter().getItem(j).toString()))
                        entries.performItemClick(entries.getAdapter().getView(j, null, entries), j, j);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row has the key, and the failure names that key.
        throw new AssertionError("no preference " + key);
    }

    /**
     * Walks the views depth first and wraps each non-empty text in brackets, so neighbouring
     * strings stay apart, for example "[a][b]".
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not visible returns an empty string, which hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
