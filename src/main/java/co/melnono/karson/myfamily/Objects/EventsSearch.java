/*
 * Rebuilds the shared app.eventsList with birthdays, name days and wedding anniversaries due
 * within the configured number of days. start must run first, because it sets the static app,
 * isPL, today and daysInYear that the helpers read. For each person and each set date, it measures
 * the day gap and builds a localized sentence from the kinship label, name, anniversary number and
 * date text. It then sorts by gap and inserts TODAY, TOMORROW and WITHIN_NEXT_X_DAYS headers
 * before each group.
 */
package co.melnono.karson.myfamily.Objects;

import android.content.Context;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import static co.melnono.karson.myfamily.Objects.Keys.BIRTH_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.EVENTS_UPCOMING;
import static co.melnono.karson.myfamily.Objects.Keys.NAME_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;
import static co.melnono.karson.myfamily.Objects.Keys.PL;
import static co.melnono.karson.myfamily.Objects.Keys.TODAY;
import static co.melnono.karson.myfamily.Objects.Keys.TOMORROW;
import static co.melnono.karson.myfamily.Objects.Keys.WEDDING_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.WITHIN_NEXT_X_DAYS;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class EventsSearch {

    private static App app;
    private static long today;
    private static int daysInYear;
    /**
     * The marker for the person's own entry among the kinship forms; birthdays use BIRTH_DAY.
     */
    private static final int I = 1;
    private static final int HE = 2;
    private static final int SHE = 3;

    private static Boolean isPL;

    public static void start(final Context context) {

        app = (App) context.getApplicationContext();
        isPL = app.getLanguage().contains(PL);

        app.eventsList.clear();

        int upcomingDays;

        Realm realm = Realm.getDefaultInstance();
        RealmResults<Person> people = realm.where(Person.class).findAll();

        // Midnight of the current day is the fixed point for every gap; daysInYear is 365 or 366
        // for the current year and is used to wrap past dates forward.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTimeInMillis();
        daysInYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        upcomingDays = Integer.parseInt(app.getPreferencesSettings().getString(EVENTS_UPCOMING, "60"));

        for (Person person : people) {

            // NO_DATE marks an unset date; the gap is computed again for the Events entry and once
            // more inside buildSentence.
            if (person.getDateOfBirth() != NO_DATE && daysToNearestEvent(today, person.getDateOfBirth()) <= upcomingDays) {
                app.eventsList.add(new Events(BIRTH_DAY, buildSentence(context, person, BIRTH_DAY, person.getDateOfBirth()), daysToNearestEvent(today, person.getDateOfBirth())));
            }
            if (person.getDateOfNameDay() != NO_DATE && daysToNearestEvent(today, person.getDateOfNameDay()) <= upcomingDays) {
                app.eventsList.add(new Events(NAME_DAY, buildSentence(context, person, NAME_DAY, person.getDateOfNameDay()), daysToNearestEvent(today, person.getDateOfNameDay())));
            }
            if (person.getWeddingDate() != NO_DATE && daysToNearestEvent(today, person.getWeddingDate()) <= upcomingDays) {
                app.eventsList.add(new Events(WEDDING_DAY, buildSentence(context, person, WEDDING_DAY, person.getWeddingDate()), daysToNearestEvent(today, person.getWeddingDate())));
            }
        }

        // Sorts ascending by day gap; the subtraction cannot overflow because gaps stay between 0
        // and daysInYear.
        Collections.sort(app.eventsList, new Comparator<Events>() {
            @Override
            public int compare(Events o1, Events o2) {
                return o1.getDaysToNearestEvent() - o2.getDaysToNearestEvent();
            }
        });

        Boolean[] typeShowed = {false, false, false};

        // insert a section header before the first event of each group
        for (int i = 0; i < app.eventsList.size(); i++) {
            // Inserting at i pushes the current event to i+1, where the next pass checks it again
            // with the flag already set. For gaps 0, 0, 1, 5 the list becomes TODAY, 0, 0,
            // TOMORROW, 1, WITHIN_NEXT_X_DAYS, 5.
            if (!typeShowed[0] && app.eventsList.get(i).getDaysToNearestEvent() == 0) {
                app.eventsList.add(i, new Events(TODAY));
                typeShowed[0] = true;
            }
            if (!typeShowed[1] && app.eventsList.get(i).getDaysToNearestEvent() == 1) {
                app.eventsList.add(i, new Events(TOMORROW));
                typeShowed[1] = true;
            }
            if (!typeShowed[2] && app.eventsList.get(i).getDaysToNearestEvent() > 1) {
                app.eventsList.add(i, new Events(WITHIN_NEXT_X_DAYS));
                typeShowed[2] = true;
            }
        }

        // Events keep only ints and strings, not Realm objects, so the list stays usable after the
        // Realm closes.
        realm.close();
    }

    /**
     * Moves the event into this year, divides the millisecond gap by one day and rounds, so a 23-
     * or 25-hour day still gives a whole count. A date already past wraps forward: an event on day
     * 2 seen from day 364 gives -362, and adding 365 gives 3.
     */
    private static int daysToNearestEvent(long todayLong, long eventLong) {
        Date todayDate = new Date(todayLong);
        Date eventDate = new Date(eventLong);
        eventDate.setYear(todayDate.getYear());
        int daysToNearestEvent = (int) Math.round(((eventDate.getTime() - todayDate.getTime()) / 86400000D));
        if (daysToNearestEvent < 0) daysToNearestEvent += daysInYear;
        return daysToNearestEvent;
    }

    /**
     * Polish puts the day before the month and adds only a space; other languages put " on "
     * before the month and then the day, for example " on March 5" under an English locale.
     */
    private static String dateOfEvent(long dateOfEventLong) {
        SimpleDateFormat sdf = new SimpleDateFormat(isPL ? "d MMMM" : "MMMM d");
        String dateOfEvent = sdf.format(new Date(dateOfEventLong));
        return (isPL ? " " : " on ") + dateOfEvent;
    }

    private static String getKinship(Person person) {
        // Kinship values of 1000 and above give no label; others get the gendered form with only
        // its first letter upper-case, followed by a space.
        if (person.getKinship() < 1000) {
            String kinship = getNameFromListByID(person.getKinship(), app.kinshipList, person.getSex());
            kinship = kinship.substring(0,1).toUpperCase() + kinship.substring(1).toLowerCase();
            return kinship + " ";
        }
        return "";
    }

    private static String getFirstAndLastName(Person person) {
        String firstAndLastName = person.getFirstName().trim();
        firstAndLastName += !person.getLastName().trim().isEmpty() ? " "+person.getLastName().trim() : "";
        return firstAndLastName;
    }

    /**
     * The female form is returned only for WOMAN; every other sex value gets the male form, and an
     * id missing from the list gives an empty string.
     */
    private static String getNameFromListByID(int id, ArrayList<NamesByGender> array, int sex) {
        for(NamesByGender namesByGender: array) {
            if (sex == WOMAN) {
                if (namesByGender.getId() == id) {
                    return namesByGender.getFemaleForm();
                }
            } else if (namesByGender.getId() == id) {
                return namesByGender.getMaleForm();
            }
        }
        return "";
    }

    /**
     * Numbers ending in 11, 12 or 13 (mod 100) take "th"; otherwise the last digit picks the
     * suffix, so 1 gives 1st, 22 gives 22nd, 112 gives 112th and 101 gives 101st.
     */
    private static String ordinal(int i) {
        String[] suffixes = { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + suffixes[i % 10];
        }
    }

    private static int getAnniversary(long eventDateLong) {
        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar then = new GregorianCalendar();
        GregorianCalendar offsetThen = new GregorianCalendar();

        now.setTime(new Date(today-86_400_000));
        then.setTime(new Date(eventDateLong));
        offsetThen.setTime(new Date(eventDateLong));
        offsetThen.set(Calendar.YEAR, now.get(Calendar.YEAR));

        // Counts full years up to yesterday's midnight, subtracts one while this year's date is
        // still ahead, and adds one for the coming occurrence. An event 24 years back on today's
        // day and month therefore returns 24.
        int years = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);

        if (now.getTimeInMillis() < offsetThen.getTimeInMillis()) {
            --years;
        }

        return years +1;
    }

    private static String buildSentence(Context context, Person person, int type, long date) {
        String dateText, anniversary, sentence;

        String who = getKinship(person)+getFirstAndLastName(person);
        anniversary = isPL ? getAnniversary(date) +"." : ordinal(getAnniversary(date));
        // Only events more than a day away get their date; events today or tomorrow end with a
        // bare period, since the TODAY and TOMORROW headers group them.
        dateText = daysToNearestEvent(today, date)>1 ?  dateOfEvent(date)+"." : ".";
        int grammaticalPerson;
        // Kinship 0 selects the first-person templates, which take no who argument; all other
        // values choose HE or SHE by sex.
        if(person.getKinship() == 0) grammaticalPerson = I;
        else grammaticalPerson = person.getSex() == WOMAN ? SHE : HE;

        // Birthday and wedding templates take the anniversary number, but name-day templates do
        // not; an unknown type gives an empty sentence.
        switch (type) {
            case BIRTH_DAY:
                if (grammaticalPerson == I) {
                    sentence = String.format(context.getString(R.string.event_birthday_i), anniversary, dateText);
                } else if (grammaticalPerson == HE) {
                    sentence = String.format(context.getString(R.string.event_birthday_he), who, anniversary, dateText);
                } else if (grammaticalPerson == SHE) {
                    sentence = String.format(context.getString(R.string.event_birthday_she), who, anniversary, dateText);
                } else sentence = "";
                break;
            case NAME_DAY:
                if (grammaticalPerson == I) {
                    sentence = String.format(context.getString(R.string.event_name_day_i), dateText);
                } else if (grammaticalPerson == HE) {
                    sentence = String.format(context.getString(R.string.event_name_day_he), who, dateText);
                } else if (grammaticalPerson == SHE) {
                    sentence = String.format(context.getString(R.string.event_name_day_she), who, dateText);
                } else sentence = "";
                break;
            case WEDDING_DAY:
                if (grammaticalPerson == I) {
                    sentence = String.format(context.getString(R.string.event_wedding_i), anniversary, dateText);
                } else if (grammaticalPerson == HE) {
                    sentence = String.format(context.getString(R.string.event_wedding_he), who, anniversary, dateText);
                } else if (grammaticalPerson == SHE) {
                    sentence = String.format(context.getString(R.string.event_wedding_she), who, anniversary, dateText);
                } else sentence = "";
                break;
            default:
                sentence = "";
                break;
        }

        return sentence;
    }
}
