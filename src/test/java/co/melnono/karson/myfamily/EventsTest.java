/*
 * Checks the upcoming-events list. Persons are stored through DailyNotificationTest.addPerson,
 * with dates from its day helper. Then either MainActivity is built and the visible texts of its
 * rv_events rows are read back, or EventsSearch.start is called directly and app.eventsList is
 * inspected. The @Before step marks consent and the intro as done so MainActivity opens on top. A
 * fresh MainActivity is built after persons are added, and the expected sentences get their date
 * suffix from on().
 */
package co.melnono.karson.myfamily;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.Objects.Events;
import co.melnono.karson.myfamily.Objects.EventsSearch;
import co.melnono.karson.myfamily.Objects.Person;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static co.melnono.karson.myfamily.DailyNotificationTest.addPerson;
import static co.melnono.karson.myfamily.DailyNotificationTest.day;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Upcoming birthdays, name days and weddings on the start screen, and EventsSearch's rules. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private App app;

    @Before
    public void firstRunDone() {
        app = (App) RuntimeEnvironment.getApplication();
        // commit is used rather than apply so the flags are written synchronously, before any
        // activity is built.
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
    }

    /**
     * Builds the date suffix that event sentences end with, for example " on March 5". Locale.US
     * fixes English month names whatever the JVM locale is.
     */
    private static String on(long millis) {
        return " on " + new SimpleDateFormat("MMMM d", Locale.US).format(new Date(millis));
    }

    private static List<String> shownTexts(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // RecyclerView creates no child views until it is measured and laid out. So the decor view
        // gets a fixed 1080x1920 size and a layout pass, and the looper is drained before the rows
        // are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.findViewById(R.id.rv_events);
        List<String> texts = new ArrayList<>();
        // Each row has three text views and only the VISIBLE ones are collected. This gives one
        // flat list in which headers and sentences alternate as the rows show them.
        for (int i = 0; i < rv.getChildCount(); i++)
            for (int id : new int[]{R.id.label, R.id.text_first, R.id.text}) {
                TextView t = rv.getChildAt(i).findViewById(id);
                if (t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
            }
        return texts;
    }

    @Test
    public void upcomingEvents() {
        addPerson("Zoe", 0, 1000, day(100, 12), 1, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With only a distant event stored, the no_events view shows the 60-day message;
        // events_upcoming is not set in this test.
        assertEquals("No events in the next 60 days.", ((TextView) main.findViewById(R.id.no_events)).getText().toString());

        addPerson("Anna", 0, 30, day(0, 48), 1, 0, 1);
        addPerson("Ewa", 0, 0, 1, day(1, 0), 0, 1);
        addPerson("Jan", 1, 10, 1, 1, 2, day(5, 12));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.no_events).getVisibility());
        // Events are grouped by how far off they are. A header appears only where the group
        // changes: Today, Tomorrow, then Within the next 60 days. Sentences for today and tomorrow
        // carry no date suffix, while later ones end with on().
        assertEquals(Arrays.asList("Today:", "Mother Anna Nowak has her 48th birthday.",
                "Tomorrow:", "My name day.",
                "Within the next 60 days:", "Husband Jan Nowak has his 12th wedding anniversary" + on(day(5, 0)) + "."),
                shownTexts(main));
    }

    @Test
    public void eventsSearchRules() {
        // Narrows the search window to 10 days so the limit cases below fall on either side of it.
        app.getPreferencesSettings().edit().putString("events_upcoming", "10").commit();
        addPerson("Zoe", 0, 1000, day(10, 12), 1, 0, 1);   // on the limit: listed, no kinship word
        addPerson("Ola", 0, 20, day(11, 12), 1, 0, 1);     // one day past the limit
        addPerson("Piotr", 1, 60, day(-1, 32), 1, 0, 1);  // yesterday: a year away
        addPerson("Iza", 0, 20, day(3, 112), day(2, 0), 4, day(2, 4));
        // The list is read right after the call, so EventsSearch.start must refill app.eventsList
        // before it returns.
        EventsSearch.start(app);
        List<String> found = new ArrayList<>();
        // Each event is flattened to type/days/sentence so the whole ordered result is compared in
        // one assertion.
        for (Events e : app.eventsList) found.add(e.getTypeOfEvent() + "/" + e.getDaysToNearestEvent() + "/" + e.getEventSentence());
        // An entry with type 30, 0 days and no sentence comes first. After it, events are ordered
        // by days, and Iza's two events on day 2 list the name day before the wedding anniversary.
        // Ola, one day past the limit, and Piotr, whose birthday was yesterday, do not appear.
        assertEquals(Arrays.asList("30/0/null",
                "2/2/Daughter Iza Nowak has her name day" + on(day(2, 0)) + ".",
                "3/2/Daughter Iza Nowak has her 4th wedding anniversary" + on(day(2, 0)) + ".",
                "1/3/Daughter Iza Nowak has her 112th birthday" + on(day(3, 0)) + ".",
                "1/10/Zoe Nowak has her 12th birthday" + on(day(10, 0)) + "."), found);

        // At 400 days, Piotr's birthday from yesterday becomes the last event. It is due in the
        // year's length minus one days, for example 364 in a 365-day year.
        app.getPreferencesSettings().edit().putString("events_upcoming", "400").commit();
        EventsSearch.start(app);
        Events last = app.eventsList.get(app.eventsList.size() - 1);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) - 1, last.getDaysToNearestEvent());
        assertEquals("Brother Piotr Nowak has his 33rd birthday" + on(day(-1, 0)) + ".", last.getEventSentence());
    }
}
