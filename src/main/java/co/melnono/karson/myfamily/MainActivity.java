/*
 * Main screen of the app: when App sets closeApp it shows an error layout that offers to delete
 * the Realm database and restart; otherwise it builds the family view. In normal mode, onStart
 * reloads every Person from Realm in sorted order into the adapter list, adds a trailing ADD
 * entry, and then shows the selected person's fragment, the start fragment or the management
 * console. The App object holds the shared state: view mode (0 main, 1 console), the shown
 * person's id, share status and whether Bluetooth was on at start. The lifecycle, menu, back and
 * drawer handlers all read and write that state. switchToolbarIcons needs the menu captured in
 * onCreateOptionsMenu. showMainView and showManagementConsoleView always store the view mode they
 * display.
 */
package co.melnono.karson.myfamily;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.BackupRestore.BackupRestoreActivity;
import co.melnono.karson.myfamily.Karson.AppNewVersion;
import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.Objects.AdapterMyFamily;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.RODO.PersonalDataActivity;
import co.melnono.karson.myfamily.Security.SecurityActivity;
import co.melnono.karson.myfamily.Utils.DialogAboutApp;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import static co.melnono.karson.myfamily.Objects.Keys.ADAPTER_NORMAL_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.NOTIFY_ID;
import static co.melnono.karson.myfamily.Objects.Keys.SHARE_STATUS_CONNECTED;
import static co.melnono.karson.myfamily.Objects.Keys.VIEW_MAIN;
import static co.melnono.karson.myfamily.Objects.Keys.VIEW_MANAGEMENT_CONSOLE;

/**
 * Extends lollipin's PinCompatActivity and handles drawer item selections itself.
 */
public class MainActivity extends PinCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.rv_my_family) RecyclerView rvMyFamily;
    @BindView(R.id.show_fragment) FrameLayout showFragment;
    @BindView(R.id.kinship_name) TextView kinshipName;
    @BindView(R.id.my_family_list_hint) TextView myFamilyListHint;

    /**
     * Set in onCreateOptionsMenu and null until then, so switchToolbarIcons must not run before
     * the menu is created.
     */
    Menu menu;
    App app;
    /**
     * The same instance is handed to the adapter and to ShowConsoleFragment, and onStart clears it
     * before every rebuild.
     */
    ArrayList<Person> myFamilyList = new ArrayList<>();
    AdapterMyFamily adapterMyFamily;
    RealmResults<Person> myFamilyFromRealm;
    /**
     * Filled asynchronously by the load callback in onCreate. It stays null until an ad loads and
     * goes back to null when a load fails. It is passed on to App.isTimeToShowFullScreenAd.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();

        // Every lifecycle handler below checks closeApp again, so none of them touch the bound
        // views, which are bound only in this branch.
        if (!app.closeApp) {

            setContentView(R.layout.main_activity);
            // ButterKnife.bind must come after setContentView, because it looks up the annotated
            // views in the inflated layout.
            ButterKnife.bind(this);

            // start personal data activity
            if (!app.getPreferencesApp().getBoolean("rodo_agree", false))
                startActivity(new Intent(this, PersonalDataActivity.class));
            // start intro activity
            if (!app.getPreferencesApp().getBoolean("intro_showed", false))
                startActivity(new Intent(this, IntroActivity.class));

            // Both activities above may be started together, and the one started last, the intro,
            // ends up on top of the consent screen.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            // The interstitial load is asynchronous: mInterstitialAd gets a value only through the
            // callback, and a failed load resets it to null.
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.ad_unit_id_full), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                            adapterMyFamily.setInterstitialAd(interstitialAd);
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mInterstitialAd = null;
                        }
                    });

            // cleaning from Notification
            clean_notification();

            // toolbar
            setSupportActionBar(toolbar);
            // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
            // icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            // navigation view on Click
            navigationView.setNavigationItemSelectedListener(this);

            TextView tvVersion = navigationView.getHeaderView(0).findViewById(R.id.app_version);
            // Only the first four characters of App.APP_VER are shown, followed by a fixed suffix.
            tvVersion.setText(App.APP_VER.substring(0, 4) + " (" + App.APP_VER_DATE + ")");

            // view my family list
            LinearLayoutManager layoutManager;
            // In landscape the family list is a vertical column and in portrait a horizontal
            // strip, matching the slide direction chosen in showMainView.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            } else {
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            rvMyFamily.setLayoutManager(layoutManager);
            rvMyFamily.setHasFixedSize(true);
            // The adapter is built over the still-empty myFamilyList, and onStart fills it.
            adapterMyFamily = new AdapterMyFamily(this, myFamilyList, ADAPTER_NORMAL_MODE, mInterstitialAd);
            rvMyFamily.setAdapter(adapterMyFamily);

            // not disturb user's focus
            rvMyFamily.setFocusable(false);

            // Runs once per App instance, because the flag is set right below. Activity
            // recreation, such as rotation, skips the version check, the last_run write and the
            // Bluetooth snapshot.
            if (!app.isCheckedNewVer()) {
                // building menu label & on first run
                AppNewVersion.initVersion(this);

                // checking has new app
                if (IsInternet.check(this))
                    AppNewVersion.check(this);
                app.setCheckedNewVer(true);

                // saving date of last app run
                app.getPreferencesApp().edit().putString("last_run", app.getTodayDate()).apply();

                // is new version available (at this moment check old notification)
                if (app.getPreferencesApp().getInt("checked_new_version", 0) > app.getPreferencesApp().getInt("current_version", 0))
                    app.setNewVerInfo(true);

                // change on false at the end first run pref
                if (app.getPreferencesApp().getBoolean("first_run", true))
                    app.getPreferencesApp().edit().putBoolean("first_run", false).apply();


                // check Bluetooth adapter
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The snapshot lets showMainView turn Bluetooth off only if it was off at start.
                // On an emulator it is recorded as on, so Bluetooth is never disabled there.
                if (!app.isEmulator())
                    app.setBluetoothEnableOnStart(mBluetoothAdapter == null || mBluetoothAdapter.isEnabled());
                else
                    app.setBluetoothEnableOnStart(true);
            }

            // is new version btn in nav drawer
            Button button = navigationView.getHeaderView(0).findViewById(R.id.btn_is_update);

            // The update button is only ever made visible here. Example: checked_new_version 12
            // against current_version 11 sets the flag above, and the button appears.
            if (app.isNewVerInfo()) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this package's store listing through the market scheme.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.melnono.karson.myfamily"));
                        startActivity(i);
                    }
                });
            }

        } else {

            // Error mode wires only the close and recreate-database buttons and binds none of the
            // annotated fields.
            setContentView(R.layout.main_activity_errors);

            Button btnCloseApp = findViewById(R.id.BTN_close_app);
            Button btnCreateDB = findViewById(R.id.BTN_create_database);

            btnCloseApp.setOnClickListener(view -> finish());

            btnCreateDB.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(app.getString(R.string.errors_create_a_new_database));
                builder.setMessage(app.getString(R.string.errors_are_you_sure_message));
                builder.setCancelable(true)
                        .setPositiveButton(R.string.dialog_yes,
                                (dialog, which) -> {
                                    // save info about realm recreate
                                    app.getPreferencesApp().edit().putBoolean("was_realm_recreate", true).apply();
                                    // apply() writes to disk in the background while exit(0) below
                                    // ends the process, and this half-second pause runs between
                                    // the two.
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // restart app
                                    Context context = getApplicationContext();
                                    // The Realm files are deleted before the restart, so the next
                                    // launch opens a fresh database with was_realm_recreate
                                    // already true.
                                    Realm.deleteRealm(app.realmConfiguration);
                                    Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                    ComponentName mComponentName = mStartActivity.getComponent();
                                    // makeRestartActivityTask builds a launcher intent that clears
                                    // the task, and exit(0) then ends this process, so the app
                                    // returns in a new process.
                                    Intent mIntent = Intent.makeRestartActivityTask(mComponentName);
                                    context.startActivity(mIntent);
                                    Runtime.getRuntime().exit(0);
                                }
                        )
                        .setNegativeButton(R.string.dialog_no,
                                (dialog, which) -> dialog.cancel()
                        );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title follows the view mode kept in App: 0 gives the app name, any other value gives
        // the console title.
        if (!app.closeApp) {
            if (app.getViewMode() == VIEW_MAIN)
                toolbar.setTitle(R.string.app_name);
            else
                toolbar.setTitle(R.string.title_management_console);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!app.closeApp) {
            // Persons are ordered by kinship, then sex, then firstName, each ascending; the two
            // arrays are paired by index.
            String[] orderField = new String[]{"kinship", "sex", "firstName"};
            Sort[] orderSort = new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};

            // create rv my family
            myFamilyFromRealm = app.realm.where(Person.class).findAll().sort(orderField, orderSort);
            myFamilyList.clear(); // ugly hack

            // For a non-empty result, every person goes into the adapter list. A person whose id
            // contains the stored id becomes App's showed person, and when several match, the last
            // one wins.
            if (myFamilyFromRealm.size() > 0) {
                // hide hint
                myFamilyListHint.setVisibility(View.GONE);

                // i counts loop steps, so get(i) is the person just added only if the adapter list
                // held nothing before the loop.
                int i = 0;
                for (Person person : myFamilyFromRealm) {
                    adapterMyFamily.getPerson().add(person);
                    if (app.getIdShowedPerson() != null)
                        if (person.getId().contains(app.getIdShowedPerson()))
                            app.setShowedPerson(adapterMyFamily.getPerson().get(i));
                    i++;
                }
            } else {
                // show hint
                myFamilyListHint.setVisibility(View.VISIBLE);
                // With no persons, any remembered selection is dropped so the start fragment, not
                // a person fragment, is chosen below.
                app.setIdShowedPerson(null);
            }
            // The ADD placeholder is always appended last, even to an empty result, so the adapter
            // list ends with it after every onStart.
            adapterMyFamily.getPerson().add(new Person("ADD"));
            adapterMyFamily.notifyDataSetChanged();

            // replace show start fragment OR console list
            if (app.getViewMode() == VIEW_MAIN) {
                // replace show person fragment
                if (app.getIdShowedPerson() != null)
                    replaceShowPersonFragment();
                else
                    replaceStartFragment();
            } else
                showManagementConsoleView();
        }
    }

    @Override
    public void onBackPressed() {

        if (!app.closeApp) {
            // While share status is 4 outside the main view, back is swallowed with a toast and
            // the console cannot be left this way.
            if (app.getShareStatus() == SHARE_STATUS_CONNECTED && app.getViewMode() != VIEW_MAIN) {
                Toast.makeText(this, R.string.share_blocked_any_functions, Toast.LENGTH_SHORT).show();
            } else {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    // From the console, back returns to the main view; only in the main view does
                    // the default back behaviour close the activity.
                    if (app.getViewMode() == VIEW_MANAGEMENT_CONSOLE) {

                        // switch to View mode after going back from console
                        switchToolbarIcons(VIEW_MAIN);
                        showMainView();

                    } else
                        super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which menu is inflated depends on the view mode at that moment; later switches only
        // toggle item visibility through switchToolbarIcons.
        if (app.getViewMode() == VIEW_MAIN)
            getMenuInflater().inflate(R.menu.main, menu);
        else
            getMenuInflater().inflate(R.menu.management_console, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.home:
                // Home acts only while a person is shown: it goes back to the start fragment and
                // lets App decide whether to show the interstitial.
                if (app.getIdShowedPerson() != null) {
                    // replace start fragment
                    replaceStartFragment();
                    // time to show ad
                    app.isTimeToShowFullScreenAd(this, mInterstitialAd);
                }
                // Returns true directly, while the other cases break and defer to the superclass.
                return true;
            case R.id.view_main:
                // During sharing, leaving the console needs confirmation, and answering no leaves
                // everything unchanged.
                if (app.getShareStatus() == SHARE_STATUS_CONNECTED) { // Send or receive
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.share_are_you_sure_share_off));
                    builder.setPositiveButton(R.string.dialog_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // show main view
                                    switchToolbarIcons(VIEW_MAIN);
                                    showMainView();
                                }
                            }
                    );
                    builder.setNegativeButton(R.string.dialog_no, null);
                    builder.show();
                } else {

                    // show main view
                    switchToolbarIcons(VIEW_MAIN);
                    showMainView();
                }
                break;
            case R.id.view_management_console:
                // show console view
                switchToolbarIcons(VIEW_MANAGEMENT_CONSOLE);
                showManagementConsoleView();
                // time to show ad
                app.isTimeToShowFullScreenAd(this, mInterstitialAd);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The same share lock as in onBackPressed: the drawer closes but the item is not acted on.
        if (app.getShareStatus() == SHARE_STATUS_CONNECTED && app.getViewMode() != VIEW_MAIN) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Toast.makeText(this, R.string.share_blocked_any_functions, Toast.LENGTH_SHORT).show();
        } else {
            switch (item.getItemId()) {
                case R.id.nav_main_view:
                    // Picking the view already showing does no switch and only closes the drawer.
                    if (app.getViewMode() != VIEW_MAIN) {

                        // show main view
                        switchToolbarIcons(VIEW_MAIN);
                        showMainView();
                    }
                    break;
                case R.id.nav_management_console:
                    if (app.getViewMode() != VIEW_MANAGEMENT_CONSOLE) {

                        // switch to Console mode after going back from Main view
                        switchToolbarIcons(VIEW_MANAGEMENT_CONSOLE);
                        showManagementConsoleView();
                    }
                    break;
                case R.id.nav_introduction:
                    startActivity(new Intent(this, IntroActivity.class));
                    break;
                case R.id.nav_settings:
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case R.id.nav_security:
                    startActivity(new Intent(this, SecurityActivity.class));
                    break;
                case R.id.nav_backup_restore:
                    startActivity(new Intent(this, BackupRestoreActivity.class));
                    break;
                case R.id.nav_law:
                    startActivity(new Intent(this, PersonalDataActivity.class));
                    break;
                case R.id.nav_about:
                    new DialogAboutApp(this);
                    break;
                default:
            }

            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    private void replaceShowPersonFragment() {
        // Used by onStart only while App still holds a showed-person id.
        getSupportFragmentManager().beginTransaction().replace(R.id.show_fragment, new ShowPersonFragment()).commit();
    }

    private void replaceStartFragment() {
        // toolbar scroll behaviour for the start fragment
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // SNAP is set without SCROLL_FLAG_SCROLL, so the toolbar does not scroll off over the
        // start fragment.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        toolbar.setLayoutParams(layoutParams);

        kinshipName.setVisibility(View.GONE);

        // clean id showed person and set notification adapter
        if (app.getIdShowedPerson() != null) {
            // The adapter is refreshed only when an id was actually cleared.
            app.setIdShowedPerson(null);
            adapterMyFamily.notifyDataSetChanged();
        }

        //Remove any fragment if exist
        showFragment.removeAllViews();

        // Check is any Person in DB
        if (app.isAnyPersonInRealm())
            getSupportFragmentManager().beginTransaction().replace(R.id.show_fragment, new ShowStartFragment()).commit();
    }

    /**
     * Leaves the console for the main layout. It is reached from back, the toolbar and the drawer,
     * each of which calls switchToolbarIcons(0) first.
     */
    private void showMainView() {
        // BT is working from show console fragment - turn off after return to View Main
        if (!app.isEmulator()) {
            // Bluetooth is turned off only when the onCreate snapshot says it was off at start.
            if (!app.isBluetoothEnableOnStart()) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                mBluetoothAdapter.disable();
            }
        }

        toolbar.setTitle(R.string.app_name);
        // replaceStartFragment commits its transaction asynchronously, so the removeAllViews below
        // runs first and the start fragment is still attached afterwards.
        replaceStartFragment();
        adapterMyFamily.notifyDataSetChanged();
        showFragment.removeAllViews();
        rvMyFamily.setVisibility(View.VISIBLE);

        // animate show rv_my_family & show_fragment
        TranslateAnimation listAnimation;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // dpToPx(-140) starts the list 140 dp off-screen: from the left in landscape, where it
            // is a column, and from above in portrait, where it is a strip. The fragment area
            // rises from a full screen height below, and both animations take 400 ms.
            listAnimation = new TranslateAnimation(app.dpToPx(-140), 0, 0, 0);
        } else {
            listAnimation = new TranslateAnimation(0, 0, app.dpToPx(-140), 0);
        }
        TranslateAnimation fragmentAnimation = new TranslateAnimation(0, 0, app.screenHeight(this), 0);
        listAnimation.setDuration(400);
        fragmentAnimation.setDuration(400);
        rvMyFamily.startAnimation(listAnimation);
        showFragment.startAnimation(fragmentAnimation);

        // if family not available show hint
        rvMyFamily.postDelayed(new Runnable() {
            public void run() {
                // Checked after the 400 ms animation ends. Fewer than two entries, for example the
                // ADD placeholder alone, counts as no family and shows the hint.
                if (myFamilyList.size() < 2)
                    myFamilyListHint.setVisibility(View.VISIBLE);
            }
        }, 400);

        // view mode 0 - main view
        app.setViewMode(VIEW_MAIN);

        // number of view mode
        app.setViewModeCount(0);

        // sharing status is off
        app.setShareModeOn(false);
    }

    /**
     * Switches to the console: it changes the title and scroll flags, hides the family strip and
     * hints, and gives ShowConsoleFragment the same myFamilyList instance.
     */
    private void showManagementConsoleView() {
        toolbar.setTitle(R.string.title_management_console);
        // toolbar scrolls away and re-enters collapsed on the console fragment
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        toolbar.setLayoutParams(layoutParams);

        myFamilyListHint.setVisibility(View.GONE);
        rvMyFamily.setVisibility(View.GONE);
        kinshipName.setVisibility(View.GONE);
        showFragment.removeAllViews();
        getSupportFragmentManager().beginTransaction().replace(R.id.show_fragment, new ShowConsoleFragment(myFamilyList)).commit();
        // clean id showed person
        this.app.setIdShowedPerson(null);
        // view mode 1 - console view
        this.app.setViewMode(VIEW_MANAGEMENT_CONSOLE);
        // The count grows by one each time the console is entered, while showMainView resets it to
        // 0.
        this.app.setViewModeCount(this.app.getViewModeCount() + 1);
    }

    /**
     * The parameter is a view mode: 1 shows the main-view action and hides the console and home
     * actions, 0 does the reverse, and other values change nothing.
     */
    private void switchToolbarIcons(int viewMode) {
        // it is needed fot icon in the toolbar
        MenuItem actionMain = menu.findItem(R.id.view_main);
        MenuItem actionConsole = menu.findItem(R.id.view_management_console);
        MenuItem actionHome = menu.findItem(R.id.home);
        if (viewMode == VIEW_MANAGEMENT_CONSOLE) {
            actionConsole.setVisible(false);
            actionMain.setVisible(true);
            actionHome.setVisible(false);
        } else if (viewMode == VIEW_MAIN) {
            actionConsole.setVisible(true);
            actionMain.setVisible(false);
            actionHome.setVisible(true);
        }
    }

    private void clean_notification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notification with id 123518 if it is showing; the null check covers a
        // missing service.
        if (notificationManager != null)
            notificationManager.cancel(NOTIFY_ID);
    }
}
