/*
 * Drives MainActivity as a user would. Persons are written straight into app.realm, the activity
 * is built and the main looper drained, and then the strip, toolbar, drawer, fragments and dialogs
 * are read back. Helpers lay the window out at a fixed size so the RecyclerView creates its tiles,
 * fire drawer items through the NavigationView menu, and read the toolbar's title and the
 * visibility of its actions. The tests cover the empty list, the strip's sort order, switching
 * between the main view and the management console by toolbar, drawer and back, the about dialog,
 * and view counting on screens that carry ads.
 */
package co.melnono.karson.myfamily;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.BackupRestore.BackupRestoreActivity;
import co.melnono.karson.myfamily.Karson.AppNewVersion;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Security.SecurityActivity;

import com.google.android.material.navigation.NavigationView;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, about dialog and ads: from the launcher MainActivity, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // consent given and intro seen before, so MainActivity is the screen on top
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
    }

    /**
     * Only first name, kinship and sex vary between calls. Every person gets id 1, and all other
     * arguments are the same for each call.
     */
    static Person person(String firstName, int kinship, int sex) {
        return new Person(1, firstName, "", "", "", sex, null, kinship, 1, 0, "", 1, 0, 1, "", "", "", "", "", "",
                "", "", 0, "", new RealmList<>(), "", 0, "", "", new RealmList<>());
    }

    /**
     * All persons go in one transaction. copyToRealm stores managed copies, so the Person objects
     * passed in stay unmanaged.
     */
    private void store(Person... persons) {
        app.realm.beginTransaction();
        for (Person p : persons) app.realm.copyToRealm(p);
        app.realm.commitTransaction();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measures and lays out the whole window at 2000x1920 so RecyclerViews create and place their
     * child views before they are read.
     */
    private static View layOut(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 2000, 1920);
        return decor;
    }

    /** The strip's tiles as the user sees them: "kinship name", or "+" for the ADD tile. */
    private static List<String> strip(MainActivity activity) {
        layOut(activity);
        RecyclerView rv = activity.findViewById(R.id.rv_my_family);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            TextView name = tile.findViewById(R.id.first_name);
            // A tile whose first_name view is not VISIBLE is read as the ADD tile and shown as
            // "+". Other tiles join kinship_and_first_name and first_name with a space.
            tiles.add(name.getVisibility() == View.VISIBLE
                    ? ((TextView) tile.findViewById(R.id.kinship_and_first_name)).getText() + " " + name.getText() : "+");
        }
        return tiles;
    }

    private static void drawer(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as a tap would, without the drawer having to be
        // opened, and the looper drain lets the resulting screen change finish.
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    private static boolean actionShown(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void noPersonsShowsHintAndAddTile() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_family_list_hint).getVisibility());
        // Even with no persons stored, the strip still shows the ADD tile and no fragment is
        // attached.
        assertEquals(List.of("+"), strip(activity));
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("My Family", title(activity));
        // the database key is drawn at random, not taken from the device's name
        assertNotEquals(AppNewVersion.getDeviceName(), app.getPreferencesApp().getString("device_name", ""));
    }

    @Test
    public void stripIsSortedByKinshipSexFirstNameWithAddLast_andViewModeSwitches() {
        // The persons are stored in an order unlike the expected one, so the assertion below
        // checks the strip's own sorting.
        store(person("Zoe", 20, 0), person("Adam", 20, 1), person("Ann", 20, 0), person("Me", 0, 1),
                person("Bob", 10, 1), person("Xena", 1000, 0));
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.my_family_list_hint).getVisibility());
        // Expected order is kinship ascending (0, 10, 20, 20, 20, 1000), then sex within a kinship
        // (Ann and Zoe with sex 0 before Adam with 1), then first name, with the ADD tile last.
        // Kinship 1000 shows an empty kinship word, hence the leading space before Xena.
        assertEquals(List.of("- Me - Me", "Husband Bob", "Daughter Ann", "Daughter Zoe", "Son Adam", " Xena", "+"),
                strip(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment) instanceof ShowStartFragment);

        // toolbar: to the console and back
        shadowOf(activity).clickMenuItem(R.id.view_management_console);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Management console", title(activity));
        assertEquals(1, app.getViewMode());
        assertTrue(actionShown(activity, R.id.view_main) && !actionShown(activity, R.id.view_management_console));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_my_family).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment) instanceof ShowConsoleFragment);
        shadowOf(activity).clickMenuItem(R.id.view_main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Family", title(activity));
        assertEquals(0, app.getViewMode());
        assertTrue(!actionShown(activity, R.id.view_main) && actionShown(activity, R.id.view_management_console));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_my_family).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment) instanceof ShowStartFragment);

        // drawer: to the console; back returns to the main view
        drawer(activity, R.id.nav_management_console);
        assertEquals("Management console", title(activity));
        // Back from the console must return to the main view with ShowStartFragment instead of
        // finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Family", title(activity));
        assertEquals(0, app.getViewMode());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment) instanceof ShowStartFragment);
        assertTrue(!activity.isFinishing());

        // drawer: console, then the drawer's main view
        drawer(activity, R.id.nav_management_console);
        // Choosing the drawer's main-view item from the console has the same effect as back: title
        // My Family and view mode 0.
        drawer(activity, R.id.nav_main_view);
        assertEquals("My Family", title(activity));
        assertEquals(0, app.getViewMode());

        // the title follows the stored view mode when the screen comes back
        drawer(activity, R.id.nav_management_console);
        // A second MainActivity opens straight in the console with the strip hidden, so the view
        // mode outlives the activity that set it.
        MainActivity again = start();
        assertEquals("Management console", title(again));
        assertEquals(View.GONE, again.findViewById(R.id.rv_my_family).getVisibility());
    }

    @Test
    public void aboutShowsVersion() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_about);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected message is built from App.APP_VER and App.APP_VER_DATE, so it follows those
        // constants when they change.
        assertEquals("Version " + App.APP_VER + " (" + App.APP_VER_DATE + ")",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void adScreensRunWithoutAdAndViewsAreCounted() {
        store(person("Me", 0, 1));
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admod).getVisibility()); // banner requested
        layOut(activity);
        RecyclerView rv = activity.findViewById(R.id.rv_my_family);
        // Ten taps on the first tile, each followed by a looper drain, then a switch to the
        // console. These must leave view_count at 11 and view_ad_count at 0.
        for (int i = 0; i < 10; i++) {
            rv.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment) instanceof ShowPersonFragment);
        shadowOf(activity).clickMenuItem(R.id.view_management_console);
        assertEquals(11, app.getPreferencesApp().getInt("view_count", 0));
        assertEquals(0, app.getPreferencesApp().getInt("view_ad_count", 0));

        // These screens are only set up; the test passes if they start and their posted work runs
        // without throwing while no ad is loaded.
        Robolectric.buildActivity(SecurityActivity.class).setup();
        Robolectric.buildActivity(BackupRestoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
