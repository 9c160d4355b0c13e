/*
 * Runs the person screens end to end under Robolectric with native graphics. A test either writes
 * people straight into the app's Realm with seed or enters them through AddPersonActivity, opened
 * from MainActivity's family strip or management console, then checks the stored Person and what
 * the screens show. Helpers share one rhythm: layout measures a window at 1080 by 1920 and runs
 * the main looper, dialog and press drive the latest AlertDialog, and next builds the activity the
 * previous one started. persons queries the database afresh, so assertions see what was saved
 * rather than the form.
 */
package co.melnono.karson.myfamily;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Add, show, edit and delete a person, from the launcher MainActivity on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonJobsTest {

    private App app;

    @Before
    public void firstRunDone() {
        app = (App) RuntimeEnvironment.getApplication();
        // commit writes the two flags before returning, ahead of any activity that is built.
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms, so posted and briefly delayed work such as
        // showing a dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // A measured and laid-out window lets RecyclerViews bind their holders; without it
        // findViewHolderForAdapterPosition in tile can return null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    private static AlertDialog dialog() {
        // The latest dialog from any activity; the cast fails if it is not an appcompat
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Person seed(String first, int sex, int kinship, String address) {
        // Only first name, sex, kinship and address vary; each seeded person has one
        // education/work entry and one insurance entry.
        Person p = new Person(1, first, "", "Nowak", "", sex, null, kinship, 1, 0, "", 1, 0, 1, "", "", "", "",
                address, "", "", "", 0, "", new RealmList<>(new PersonEduWork(0)), "", 0, "", "",
                new RealmList<>(new PersonAssurance()));
        app.realm.beginTransaction();
        // copyToRealm must run inside the transaction and returns the copy managed by app.realm.
        Person managed = app.realm.copyToRealm(p);
        app.realm.commitTransaction();
        return managed;
    }

    private List<Person> persons() {
        // A new query on each call, so every assertion sees the database as it is now.
        return app.realm.where(Person.class).findAll();
    }

    private static View tile(RecyclerView rv, int i) {
        // Throws if the position has no bound holder, so the RecyclerView must have been laid out
        // first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void addPerson() throws Exception {
        seed("Anna", 0, 30, "1 Long Street");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        layout(main);
        RecyclerView strip = main.findViewById(R.id.rv_my_family);
        // One stored person gives two items; index 1 is the tile that opens the empty form.
        assertEquals(2, strip.getAdapter().getItemCount());
        tile(strip, 1).performClick();
        AddPersonActivity add = next(main, AddPersonActivity.class);
        layout(add);

        // an empty first name and a malformed e-mail are refused
        add.findViewById(R.id.fab).performClick();
        idle();
        EditText first = add.findViewById(R.id.first_name);
        assertEquals(add.getString(R.string.error_enter_first_name), first.getError());
        first.setText("Jan");
        EditText email = add.findViewById(R.id.email);
        email.setText("jan@");
        add.findViewById(R.id.fab).performClick();
        assertEquals(add.getString(R.string.error_enter_correct_email), email.getError());
        // Neither refused save stored anything: only the seeded person is there.
        assertEquals(1, persons().size());
        email.setText("jan@example.com");

        // sex switches the kinship and civil-status words
        Spinner sex = add.findViewById(R.id.sex), kinship = add.findViewById(R.id.kinship_and_first_name),
                civil = add.findViewById(R.id.civil_status);
        // the two-argument form, as Robolectric's shadow of setSelection(int) reports a selection twice
        kinship.setSelection(app.kinshipF.indexOf(add.getString(R.string.daughter)), false);
        civil.setSelection(5, false);
        sex.setSelection(1, false);
        // Lays out and idles so the spinners' selection callbacks run before their items are read.
        layout(add);
        assertEquals(add.getString(R.string.son), kinship.getSelectedItem());
        assertEquals(add.getString(R.string.widower), civil.getSelectedItem());

        // dates through DialogSetDateSpinner
        add.findViewById(R.id.birth_date).performClick();
        idle();
        ((NumberPicker) dialog().findViewById(R.id.year)).setValue(1990);
        ((NumberPicker) dialog().findViewById(R.id.month)).setValue(5);
        ((NumberPicker) dialog().findViewById(R.id.day)).setValue(10);
        // The month wheel counts from 0, so 5 is June and the button reads "10 June 1990".
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("10 June 1990", ((TextView) add.findViewById(R.id.birth_date)).getText().toString());
        add.findViewById(R.id.name_day_date).performClick();
        idle();
        // A name day has no year wheel; the stored date later takes year 2000, so month 1 day 29
        // is 29 February 2000, a leap day.
        assertEquals(View.GONE, dialog().findViewById(R.id.year).getVisibility());
        ((NumberPicker) dialog().findViewById(R.id.month)).setValue(1);
        ((NumberPicker) dialog().findViewById(R.id.day)).setValue(29);
        press(DialogInterface.BUTTON_POSITIVE);

        // an education/work entry and an insurance entry
        RecyclerView eduWork = add.findViewById(R.id.rv_edu_work);
        tile(eduWork, 0).performClick();
        idle();
        ((RadioButton) dialog().findViewById(R.id.radio_work)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.name)).setText("Acme");
        // With the work radio checked the entry is stored with type 2, as the save assertions
        // show.
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView assurances = add.findViewById(R.id.rv_assurances);
        tile(assurances, 0).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.type)).setText("Health");
        ((EditText) dialog().findViewById(R.id.number)).setText("H-77");
        press(DialogInterface.BUTTON_POSITIVE);
        layout(add);
        // The saved entry plus the list's blank entry make two items.
        assertEquals(2, eduWork.getAdapter().getItemCount());

        // an address from the list of stored addresses
        add.findViewById(R.id.address_copy).performClick();
        idle();
        ListView list = dialog().findViewById(R.id.list);
        // Laying out after the dialog opens makes the ListView create its child views;
        // getChildAt(0) would be null before that.
        layout(add);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The first stored address is the seeded person's.
        assertEquals("1 Long Street", ((EditText) add.findViewById(R.id.address)).getText().toString());

        // the avatar through the cropper, the image request answered here
        add.findViewById(R.id.avatar).performClick();
        // The form starts the cropper for a result, and the cropper starts its own image pick.
        Intent cropIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 800 by 600 red PNG in the cache directory answers the pick as a file Uri.
        File image = new File(add.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Once it has the picked image the cropper finishes by itself.
        assertTrue(crop.isFinishing());
        // The cropper's result code and intent are passed back to the form by hand, with the
        // form's original request intent.
        shadowOf(add).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // save: stored, and the strip shows it
        mc.pause().stop();
        add.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(2, persons().size());
        Person jan = app.realm.where(Person.class).equalTo("firstName", "Jan").findFirst();
        assertEquals(1, jan.getSex());
        // 20 is the kinship stored for son, the word the sex change picked.
        assertEquals(20, jan.getKinship());
        assertEquals(5, jan.getCivilStatus());
        assertEquals(new GregorianCalendar(1990, 5, 10).getTimeInMillis(), jan.getDateOfBirth());
        assertEquals(new GregorianCalendar(2000, 1, 29).getTimeInMillis(), jan.getDateOfNameDay());
        assertEquals(3, jan.getZodiac()); // Gemini, set from the birth date
        // 1 is the value of a date that was never set, as None in the date dialog also stores.
        assertEquals(1, jan.getWeddingDate());
        assertEquals("1 Long Street", jan.getAddress());
        assertEquals("jan@example.com", jan.getEmail());
        assertEquals("Acme", jan.getEduWork().get(0).getName());
        assertEquals(2, jan.getEduWork().get(0).getType());
        assertEquals("H-77", jan.getPersonAssurance().get(0).getNumber());
        assertEquals(400, app.stringToBitmap(jan.getAvatar()).getWidth()); // the 600 px square crop, scaled down
        mc.restart().resume();
        layout(main);
        // Three items now: two people and the add tile.
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Jan", ((TextView) tile(strip, 0).findViewById(R.id.first_name)).getText().toString()); // son before mother
    }

    @Test
    public void firstPerson_securityOffered_meOfferedOnce() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        layout(main);
        RecyclerView strip = main.findViewById(R.id.rv_my_family);
        // With no one stored the strip holds only the add tile.
        assertEquals(1, strip.getAdapter().getItemCount());
        tile(strip, 0).performClick();
        AddPersonActivity add = next(main, AddPersonActivity.class);
        layout(add);
        // an invalid form (a first name of spaces) offers nothing and stores nothing
        ((EditText) add.findViewById(R.id.first_name)).setText("  ");
        add.findViewById(R.id.fab).performClick();
        idle();
        // A name of only spaces counts as empty: a toast and no offer dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(add.getString(R.string.error_enter_first_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.first_name)).setText("Ewa");
        mc.pause().stop();
        add.findViewById(R.id.fab).performClick();
        idle();
        // Nothing is stored while the offer dialog waits for an answer.
        assertEquals(0, persons().size());
        // Yes stores the person, starts SecurityActivity with mode_to_on 1 and finishes the form.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent security = shadowOf(add).getNextStartedActivity();
        assertEquals(co.melnono.karson.myfamily.Security.SecurityActivity.class.getName(), security.getComponent().getClassName());
        assertEquals(1, security.getIntExtra("mode_to_on", 0));
        assertTrue(add.isFinishing());
        assertEquals("Ewa", persons().get(0).getFirstName());
        assertEquals(0, persons().get(0).getKinship()); // the first kinship word, "me"

        // "me" is offered for no other person, but stays for the one who has it
        mc.restart().resume();
        layout(main);
        // With one person stored, index 1 is the add tile.
        tile(strip, 1).performClick();
        add = next(main, AddPersonActivity.class);
        layout(add);
        Spinner kinship = add.findViewById(R.id.kinship_and_first_name);
        // Checks every item, not just the selected one.
        for (int i = 0; i < kinship.getCount(); i++) assertNotEquals(add.getString(R.string.self), kinship.getItemAtPosition(i));
        add.findViewById(R.id.fab).performClick(); // the second person: no security offer
        ((EditText) add.findViewById(R.id.first_name)).setText("Ola");
        add.findViewById(R.id.fab).performClick();
        // The second person is saved at once, with no dialog to answer.
        assertTrue(add.isFinishing());
        // Kinship 0 sorts first, so tile 0 is the person stored with the self word.
        tile(strip, 0).performLongClick();
        add = next(main, AddPersonActivity.class);
        layout(add);
        assertEquals(add.getString(R.string.self), ((Spinner) add.findViewById(R.id.kinship_and_first_name)).getSelectedItem());
    }

    @Test
    public void formDialogs_refuseIncompleteEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        // An empty database leaves the add tile at index 0.
        tile(main.findViewById(R.id.rv_my_family), 0).performClick();
        AddPersonActivity add = next(main, AddPersonActivity.class);
        layout(add);
        // education/work: Yes only with a name and a blank or well-formed e-mail
        tile(add.findViewById(R.id.rv_edu_work), 0).performClick();
        idle();
        Button yes = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(yes.isEnabled());
        ((EditText) dialog().findViewById(R.id.name)).setText("School");
        assertTrue(yes.isEnabled());
        EditText email = dialog().findViewById(R.id.email);
        email.setText("a@b");
        assertFalse(yes.isEnabled());
        assertEquals(add.getString(R.string.error_enter_correct_email), email.getError());
        email.setText("a@b.pl");
        assertTrue(yes.isEnabled());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the form's person with its single blank entry.
        assertEquals(1, app.getEditPerson().getEduWork().size());
        // insurance: OK only with a type and a number
        tile(add.findViewById(R.id.rv_assurances), 0).performClick();
        idle();
        yes = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(yes.isEnabled());
        ((EditText) dialog().findViewById(R.id.type)).setText("Car");
        // A type alone is not enough; the number is needed too, and any invalid e-mail disables OK
        // again.
        assertFalse(yes.isEnabled());
        ((EditText) dialog().findViewById(R.id.number)).setText("C-1");
        assertTrue(yes.isEnabled());
        ((EditText) dialog().findViewById(R.id.email)).setText("x");
        assertFalse(yes.isEnabled());
        press(DialogInterface.BUTTON_NEGATIVE);
        // dates: an unset date starts at 2000; in this year no day after today; None unsets it
        Button birth = add.findViewById(R.id.birth_date);
        birth.performClick();
        idle();
        NumberPicker year = dialog().findViewById(R.id.year), month = dialog().findViewById(R.id.month),
                day = dialog().findViewById(R.id.day);
        // A date never set opens at year 2000.
        assertEquals(2000, year.getValue());
        Calendar now = Calendar.getInstance();
        turn(year, now.get(Calendar.YEAR));
        // Once the current year is chosen no later month is offered; the wheel counts from 0.
        assertEquals(now.get(Calendar.MONTH), month.getMaxValue());
        turn(month, now.get(Calendar.MONTH));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), day.getMaxValue());
        turn(year, 2023);
        turn(month, 1);
        // 2023 is no leap year, so February, month 1, ends on day 28.
        assertEquals(28, day.getMaxValue());
        day.setValue(28);
        press(DialogInterface.BUTTON_POSITIVE);
        // Stored as the milliseconds of local midnight of 28 February 2023.
        assertEquals(new GregorianCalendar(2023, 1, 28).getTimeInMillis(),
                app.getEditPerson().getDateOfBirth());
        birth.performClick();
        idle();
        // The neutral button is None: it stores 1 and puts the placeholder text back.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, app.getEditPerson().getDateOfBirth());
        assertEquals("DD MMMM YYYY", birth.getText().toString());
    }

    /** A value set as a user's turn of the wheel sets it: with the change reported. */
    private static void turn(NumberPicker picker, int value) {
        // Plain setValue does not call the picker's value-change listener, so the limits of the
        // other wheels would not follow.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    @Test
    public void showPerson() {
        long born = new GregorianCalendar(1970, 2, 5).getTimeInMillis();
        Person p = new Person(1, "Anna", "Maria", "Nowak", "", 0, null, 30, born, 1, "Kraków", 1, 2, born + 86400000L * 9000,
                "ID-1", "", "", "", "1 Long Street", "anna@example.com", "+48 123", "", 7, "Teacher",
                new RealmList<>(new PersonEduWork(2, "Acme", "", "", "", ""), new PersonEduWork(0)), "", 3, "", "",
                new RealmList<>(new PersonAssurance("Health", "H-1", 1, 1, "Fund", "", "", "", "", false),
                        new PersonAssurance("Car", "C-1", born, born, "", "", "", "", "", false), new PersonAssurance()));
        app.realm.beginTransaction();
        app.realm.copyToRealm(p);
        app.realm.commitTransaction();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        tile(main.findViewById(R.id.rv_my_family), 0).performClick();
        layout(main);
        // Kinship 30 shows as Mother followed by the first name in capitals.
        assertEquals("Mother ANNA", ((TextView) main.findViewById(R.id.kinship_name)).getText().toString());
        assertEquals("Anna Nowak", text(main, R.id.first_and_last_name));
        assertEquals("5 March 1970", text(main, R.id.birth_day));
        assertEquals("Maria", text(main, R.id.second_name));
        assertEquals(main.getString(R.string.married_f), text(main, R.id.civil_status));
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_wedding_date).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.is_family_name).getVisibility());
        assertEquals("A Rh+", text(main, R.id.blood_group));
        assertEquals("Teacher", text(main, R.id.profession));
        // Of the two education/work entries only the filled one is shown.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_edu_work)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_assurances).getVisibility());
        RecyclerView assurances = main.findViewById(R.id.rv_assurances);
        // Of the three insurance entries the blank one is left out, leaving two.
        assertEquals(2, assurances.getAdapter().getItemCount());
        // the holder of the entry without dates, recycled for the one with dates, shows the dates
        RecyclerView.ViewHolder recycled = assurances.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) assurances.getAdapter()).onBindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.is_date_from).getVisibility());

        // e-mail, then phone: the action button offers each and starts the matching intent
        View fab = main.findViewById(R.id.fab_function);
        main.findViewById(R.id.email).performClick();
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals("anna@example.com", text(main, R.id.fab_text));
        fab.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("anna@example.com", mail.getData().getSchemeSpecificPart());
        main.findViewById(R.id.phone).performClick();
        // A longer wait than idle's 100 ms before the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("+48 123", text(main, R.id.fab_text));
        fab.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+48 123", dial.getData().toString());
        // the same phone again hides the button
        main.findViewById(R.id.phone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A second tap on the phone already offered hides the button instead of offering it again.
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void editPerson() {
        seed("Anna", 0, 30, "");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        layout(main);
        // A long press on a strip tile opens the form in edit mode for that person.
        tile(main.findViewById(R.id.rv_my_family), 0).performLongClick();
        AddPersonActivity edit = next(main, AddPersonActivity.class);
        layout(edit);
        assertEquals(edit.getString(R.string.title_activity_edit_person), ((androidx.appcompat.widget.Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Anna", ((EditText) edit.findViewById(R.id.first_name)).getText().toString());
        assertEquals("Nowak", ((EditText) edit.findViewById(R.id.last_name)).getText().toString());
        assertEquals(edit.getString(R.string.mother), ((Spinner) edit.findViewById(R.id.kinship_and_first_name)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.first_name)).setText("Hanna");
        mc.pause().stop();
        edit.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(1, persons().size());
        assertEquals("Hanna", persons().get(0).getFirstName());
        // Editing keeps the kinship chosen before, 30.
        assertEquals(30, persons().get(0).getKinship());
        mc.restart().resume();
        layout(main);

        // from the console: a tap opens the filled form
        shadowOf(main).clickMenuItem(R.id.view_management_console);
        layout(main);
        // A tap in the console opens the edit form directly, unlike a tap on the strip.
        tile(main.findViewById(R.id.rv_my_family_console), 0).performClick();
        edit = next(main, AddPersonActivity.class);
        layout(edit);
        assertEquals("Hanna", ((EditText) edit.findViewById(R.id.first_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.last_name)).setText("Lis");
        edit.findViewById(R.id.fab).performClick();
        idle();
        // Still one person: saving the edit updates the stored person and adds none.
        assertEquals(1, persons().size());
        assertEquals("Lis", persons().get(0).getLastName());
        assertEquals("Hanna", persons().get(0).getFirstName());
    }

    @Test
    public void deletePerson() {
        seed("Anna", 0, 30, "");
        seed("Jan", 1, 10, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        shadowOf(main).clickMenuItem(R.id.view_management_console);
        layout(main);
        RecyclerView console = main.findViewById(R.id.rv_my_family_console);
        assertEquals(2, console.getAdapter().getItemCount());
        // A long press in the console asks for confirmation before deleting.
        tile(console, 0).performLongClick();
        idle();
        assertEquals(main.getString(R.string.dialog_are_you_sure_delete), ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        // The negative answer deletes nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, persons().size());
        tile(console, 0).performLongClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        layout(main);
        assertEquals(1, persons().size());
        assertEquals("Anna", persons().get(0).getFirstName()); // the first tile is Jan: husband (10) sorts before mother (30)
        // The console drops the deleted tile as well.
        assertEquals(1, console.getAdapter().getItemCount());
    }

    private static String text(Activity a, int id) {
        // The cast fails if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
