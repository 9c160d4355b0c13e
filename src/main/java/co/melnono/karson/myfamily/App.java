/*
 * Holds process-wide state for the family app. On start it schedules a periodic background worker,
 * opens an encrypted Realm database whose key is kept in the app preferences, and builds the
 * gendered kinship and civil-status label lists. It then seeds the settings and statistics records
 * and configures the PIN lock. Activities such as IntroActivity cast getApplication() to this
 * class and share its fields: the person being edited or shown, view and share modes, received
 * Bluetooth data and the events list. Helpers cover the keyboard, dp conversion, Base64 images,
 * the floating action button toggle, interstitial ad pacing and a compact usage statistics string.
 */
package co.melnono.karson.myfamily;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.Karson.ObjectStats;
import co.melnono.karson.myfamily.Objects.Events;
import co.melnono.karson.myfamily.Objects.EventsSearch;
import co.melnono.karson.myfamily.Objects.FabFunction;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Security.AppPinActivity;
import co.melnono.karson.myfamily.Security.SecurityManager;
import co.melnono.karson.myfamily.Security.Settings;
import co.melnono.karson.myfamily.Services.MyFamilyWorker;

import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmFileException;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static co.melnono.karson.myfamily.Objects.Keys.FAB_EMAIL;
import static co.melnono.karson.myfamily.Objects.Keys.TODAY;

public class App extends Application {

    /**
     * Mode codes for statsIncrement; each one selects one counter of the ObjectStats record. Any
     * other value opens and commits a transaction without changing a counter.
     */
    public static final int BACKUP = 0;
    public static final int RESTORE = 1;
    public static final int BT_SEND = 2;
    public static final int BT_RECEIVE = 3;
    public static final int SECURITY_ACCESS_RECOVERY = 4;

    /**
     * Assigned inside the try in onCreate after the Realm calls, so it stays null when opening
     * Realm throws.
     */
    public LockManager lockManager;

    public static final String TAG = "TAG_K";
    public static final String APP_VER = "1.10.230316";
    public static final String APP_VER_DATE = "03.2023";

    private Boolean isNewVerInfo = false; //nowa wersja aplikacji
    /**
     * Set when onCreate catches a RealmFileException; in that case realm is left unset and
     * lockManager is never configured.
     */
    public Boolean closeApp = false; //zamykaj aplikację po awaryjnym uruchomieniu
    private Boolean checkedNewVer = false; //czy sprawdzono nową wersję ?
    private String idShowedPerson; //ID wyswietlonej osoby

    public RealmConfiguration realmConfiguration;
    /**
     * The one instance opened in onCreate and used by every database method here; Realm instances
     * are bound to the thread that opened them, so these methods belong on the main thread.
     */
    public Realm realm;

    public Window window;

    private int addPersonMode; //tryb dodawania osoby
    private int viewMode; //tryb przeglądania osób
    private int viewModeCount; //ile razy zmieniano tryb
    private Person editPerson; //osoba ktorą dodajemy/edytujemy
    private Person editedPersonFromRealm; //osoba ktorą dodajemy/edytujemy
    private Person showedPerson; //wyswietlona osoba

    public int shareKinship; //pokrewieństwo osoby udostępnianej
    private int shareStatus; //status udostepniania

    /**
     * Filled once in onCreate; kinshipF and kinshipM hold the same labels but each is sorted
     * alphabetically on its own, so an index into them does not match a position in kinshipList or
     * a kinship code.
     */
    public ArrayList<NamesByGender> kinshipList = new ArrayList<>(); //lista stosunków pokrewieństw
    public ArrayList<NamesByGender> civilStatusList = new ArrayList<>(); //lista stosunków cywilnych
    public ArrayList<String> kinshipF = new ArrayList<>(); //lista stosunków pokrewieństw - model żeński
    public ArrayList<String> kinshipM = new ArrayList<>(); //lista stosunków pokrewieństw - model meski
    /**
     * Unlike the kinship lists these keep insertion order, and since the codes run 0 to 5 in
     * order, an index here equals the civil status code.
     */
    ArrayList<String> civilStatusF = new ArrayList<>(); //lista stosunków cywilnych - model żeński
    ArrayList<String> civilStatusM = new ArrayList<>(); //lista stosunków cywilnych - model meski

    /**
     * fabFunctionShow treats type 0 as hidden and compares the stored value with new text to
     * decide between swapping and hiding.
     */
    public FabFunction fabFunction = new FabFunction();

    /**
     * statsEventsCount reads this right after EventsSearch.start(this), so it counts whatever that
     * call leaves here.
     */
    public ArrayList<Events> eventsList = new ArrayList<>(); //lista wszystkich/wybranych wydarzeń

    public Boolean backupActivityRun = false; //flaga wskazująca czy odpalono już BackupActivity

    private Boolean shareModeOn = false; //czy wybrano osobę do udostępnienia
    private Boolean shareModeVisibility = false; //czy zezwalajmy na pokazywanie menu
    public ArrayList<Person> receivedList = new ArrayList<>(); //odebrane dane
    public ArrayList<String> receivedPersonsIdList = new ArrayList<>(); //lista odebranych id-ków osob

    private Boolean isBluetoothEnableOnStart = false; //czy uruchomiono usluge Bluetooth razem z aplikacją
    private Boolean editFromConsole = false; //czy edytujemy osobe z poziomu konsoli
    private int editFromConsolePerson; //metoda dodawania osoby

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs on every process start, but KEEP leaves an already queued work under this name
        // untouched, so restarts do not reset its schedule.
        WorkManager.getInstance().enqueueUniquePeriodicWork("myfamilykarson", ExistingPeriodicWorkPolicy.KEEP, work());

        // Must come before the configuration is built and any instance is opened.
        Realm.init(this);
        //Klucz szyfrowania Realm losowany przy pierwszym starcie i zapisany w SharedPreferences, powielony do 64 bajtów
        String realmKey = getPreferencesApp().getString("device_name", "");
        // Only when no key is stored yet: 48 random bytes encode to exactly 64 Base64 characters
        // (16 groups of 3 bytes, 4 characters each), so a freshly made key needs no padding or
        // trimming.
        if (realmKey.isEmpty()) {
            byte[] random = new byte[48];
            new SecureRandom().nextBytes(random);
            realmKey = Base64.encodeToString(random, Base64.NO_WRAP);
            getPreferencesApp().edit().putString("device_name", realmKey).apply();
        }
        // Only matters for a stored value of another length, e.g. 20 characters double to 40 and
        // then 80 and are cut to 64; Base64 characters are ASCII, so getBytes gives one byte per
        // character and the key is 64 bytes, the length Realm requires.
        while (realmKey.length() < 64) {
            realmKey += realmKey;
        }
        if (realmKey.length() > 64) realmKey=realmKey.substring(0,64);
        final byte[] encryptionKey = realmKey.getBytes();

        // Any change to the stored classes needs a higher schemaVersion and a matching step in
        // RealmMigrations; a key that does not match the existing file makes opening the instance
        // below fail.
        realmConfiguration = new RealmConfiguration.Builder().name("my_family.realm").
                schemaVersion(1).
                migration(new RealmMigrations())
                .encryptionKey(encryptionKey)
                .build();
        // Other code calling Realm.getDefaultInstance() then opens this same encrypted file.
        Realm.setDefaultConfiguration(realmConfiguration);

        try {
            realm = Realm.getDefaultInstance();

            // Labels come from getString, so they follow the locale active when the process
            // started.
            kinshipList();
            civilStatusList();

            // Creates the settings record once; getSettings below and stats() both expect it to
            // exist.
            if (!SecurityManager.isSettingsObject(this))
                SecurityManager.initSettings(this);

            // A single ObjectStats record is kept; statsIncrement and stats() read it with
            // findFirst.
            if (realm.where(ObjectStats.class).findAll().isEmpty()) {
                initStats();
            }

            lockManager = LockManager.getInstance();
            lockManager.enableAppLock(this, AppPinActivity.class);
            // The lock shows after 15000 ms (15 s), counted only while the app is in the
            // background.
            lockManager.getAppLock().setTimeout(15000);
            lockManager.getAppLock().setShouldShowForgot(true);
            lockManager.getAppLock().setOnlyBackgroundTimeout(true);
            lockManager.getAppLock().setFingerprintAuthEnabled(true);
            // The lock is enabled first so it is fully configured, then turned off when security
            // is switched off in the settings.
            if (!SecurityManager.getSettings(this).getSecurityActive())
                lockManager.disableAppLock();

        } catch (RealmFileException e) {
            // Only this exception is caught; any other one thrown during setup still ends the
            // process.
            closeApp = true;
        }
    }

    @Override
    public void onTerminate() {
        realm.close();
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }

    public Boolean isCheckedNewVer() {
        return checkedNewVer;
    }

    public Boolean isNewVerInfo() {
        return isNewVerInfo;
    }

    public void setNewVerInfo(Boolean newVerInfo) {
        isNewVerInfo = newVerInfo;
    }

    public void setCheckedNewVer(Boolean checkedNewVer) {
        this.checkedNewVer = checkedNewVer;
    }

    public int getAddPersonMode() {
        return addPersonMode;
    }

    public void setAddPersonMode(int addPersonMode) {
        this.addPersonMode = addPersonMode;
    }

    public Person getEditPerson() {
        return editPerson;
    }

    public void setEditPerson(Person editPerson) {
        this.editPerson = editPerson;
    }

    public Person getEditedPersonFromRealm() {
        return editedPersonFromRealm;
    }

    public void setEditedPersonFromRealm(Person editedPersonFromRealm) {
        this.editedPersonFromRealm = editedPersonFromRealm;
    }

    public Person getShowedPerson() {
        return showedPerson;
    }

    public void setShowedPerson(Person showedPerson) {
        this.showedPerson = showedPerson;
    }

    public String getIdShowedPerson() {
        return idShowedPerson;
    }

    public void setIdShowedPerson(String idShowedPerson) {
        this.idShowedPerson = idShowedPerson;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int getViewModeCount() {
        return viewModeCount;
    }

    public void setViewModeCount(int viewModeCount) {
        this.viewModeCount = viewModeCount;
    }

    public Boolean isShareModeOn() {
        return shareModeOn;
    }

    public void setShareModeOn(Boolean shareModeOn) {
        this.shareModeOn = shareModeOn;
    }

    public Boolean isShareModeVisibility() {
        return shareModeVisibility;
    }

    public void setShareModeVisibility(Boolean shareModeVisibility) {
        this.shareModeVisibility = shareModeVisibility;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public Boolean isBluetoothEnableOnStart() {
        return isBluetoothEnableOnStart;
    }

    public void setBluetoothEnableOnStart(Boolean bluetoothEnableOnStart) {
        isBluetoothEnableOnStart = bluetoothEnableOnStart;
    }

    public Boolean getEditFromConsole() {
        return editFromConsole;
    }

    public void setEditFromConsole(Boolean editFromConsole) {
        this.editFromConsole = editFromConsole;
    }

    public int getEditFromConsolePerson() {
        return editFromConsolePerson;
    }

    public void setEditFromConsolePerson(int editFromConsolePerson) {
        this.editFromConsolePerson = editFromConsolePerson;
    }

    public SharedPreferences getPreferencesSettings() {
        // The file name follows the packageName_preferences pattern that PreferenceManager uses
        // for its default preferences.
        return getSharedPreferences("co.melnono.karson.myfamily_preferences", MODE_PRIVATE);
    }


    public SharedPreferences getPreferencesApp() {
        // Holds the Realm key and the keys view_count, view_ad_count, first_run,
        // was_realm_recreate, last_run and intro_showed used in these files.
        return getSharedPreferences("co.melnono.karson.myfamily", MODE_PRIVATE);
    }


    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public Boolean isAnyPersonInRealm() {
        // Runs a full query only to test that at least one Person exists.
        return !realm.where(Person.class).findAll().isEmpty();
    }

    //Service
    private PeriodicWorkRequest work() {
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        return new PeriodicWorkRequest.Builder(MyFamilyWorker.class, 15, TimeUnit.MINUTES).build();
    }

    //Zamknij klawiature
    public void closeSoftKeyboard(View view) {
        // A null view is ignored and any exception while hiding is swallowed.
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
        }
    }

    //Przelicz dp na piksele
    public int dpToPx(int dp) {
        // Uses the system display density, not the activity's, and truncates: 90 dp at density
        // 2.75 gives 247.5, returned as 247.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public int screenHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point in pixels; only the height is returned.
        display.getSize(size);
        return size.y;
    }


    //Konwersja bitmapy do tekstu Base64 i z powrotem
    public String bitmapToString(Bitmap imageBitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // JPEG at quality 60 is lossy and drops transparency, so a round trip through
        // stringToBitmap does not give back the same pixels.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
        return Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
    }

    public Bitmap stringToBitmap(String bitmapString) {
        try {
            // DEFAULT matches the encoder, so the line breaks bitmapToString inserts are accepted;
            // invalid Base64 throws and yields null, and bytes that are not an image make
            // decodeByteArray return null.
            byte[] bytes = Base64.decode(bitmapString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    //czy uruchomiono emulator
    public Boolean isEmulator() {
        // The underscores are optional, so any PRODUCT containing "sdk" matches, for example
        // "sdk_gphone_x86".
        return Build.PRODUCT.matches(".*_?sdk_?.*");
    }


    public void fabFunctionShow(int type, final String text, final FloatingActionButton fab, final TextView fabText) {
        int img;
        // Every type other than FAB_EMAIL gets the call icon.
        if (type == FAB_EMAIL) img = R.drawable.ic_email;
        else img = R.drawable.ic_call;

        TranslateAnimation fadeOut = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                0,  // fromYDelta
                dpToPx(90)); // toYDelta
        fadeOut.setDuration(300L);

        TranslateAnimation fadeIn = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                dpToPx(90),  // fromYDelta
                0); // toYDelta
        fadeIn.setDuration(300L);

        // Hidden state: set the icon and text, store them and slide both views up from 90 dp below
        // over 300 ms.
        if (fabFunction.getType() == 0) {
            fab.setImageResource(img);
            fabText.setText(text);
            fabFunction = new FabFunction(type, text);
            fabText.startAnimation(fadeIn);
            fab.startAnimation(fadeIn);
            fab.setVisibility(View.VISIBLE);
            fabText.setVisibility(View.VISIBLE);
        } else {
            // Shown state: slide out first and decide after 300 ms, matching the animation length.
            fabText.startAnimation(fadeOut);
            fab.startAnimation(fadeOut);
            fabText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Different text swaps the content and slides it back in; the same text a
                    // second time hides both views and resets the state, so repeating one action
                    // toggles the button off.
                    if (!text.equals(fabFunction.getValue())) {
                        fab.setImageResource(img);
                        fabText.setText(text);
                        fabFunction = new FabFunction(type, text);
                        fabText.startAnimation(fadeIn);
                        fab.startAnimation(fadeIn);
                    } else {
                        fab.setVisibility(View.GONE);
                        fabText.setVisibility(View.GONE);
                        fabFunction = new FabFunction();
                    }
                }
            }, 300);
        }

    }

    //reklama
    public void isTimeToShowFullScreenAd(Context context, final InterstitialAd mInterstitialAd) {
            // Counts every call, shown or not, and an ad is attempted only on calls 10, 20, 30 and
            // so on; if the device is offline or no ad is loaded on the 10th, the next chance is
            // the 20th.
            int lastViewCount = getPreferencesApp().getInt("view_count", 0);
            getPreferencesApp().edit().
                    putInt("view_count", ++lastViewCount).apply();

            if (lastViewCount % 10 == 0) {
                if (IsInternet.check(context) && mInterstitialAd != null) {
                    // The context is cast to Activity, so this needs an Activity context.
                    mInterstitialAd.show((Activity) context);

                    // Incremented right after show is called; stats() reports it as ad_.
                    int viewAdCount = getPreferencesApp().getInt("view_ad_count", 0);
                    getPreferencesApp().edit().
                            putInt("view_ad_count", ++viewAdCount).apply();
                }
            }
    }

    private void kinshipList() {
        // Only kinshipList is cleared; kinshipF and kinshipM are appended to, which works because
        // onCreate calls this once.
        kinshipList.clear();
        kinshipList.add(new NamesByGender(0, getString(R.string.self), getString(R.string.self)));
        kinshipList.add(new NamesByGender(10, getString(R.string.wife), getString(R.string.husband)));
        kinshipList.add(new NamesByGender(20, getString(R.string.daughter), getString(R.string.son)));
        kinshipList.add(new NamesByGender(30, getString(R.string.mother), getString(R.string.father)));
        kinshipList.add(new NamesByGender(40, getString(R.string.stepmother), getString(R.string.stepfather)));
        kinshipList.add(new NamesByGender(44, getString(R.string.daughter_in_law), getString(R.string.son_in_law)));
        kinshipList.add(new NamesByGender(50, getString(R.string.mother_in_law), getString(R.string.father_in_law)));
        kinshipList.add(new NamesByGender(60, getString(R.string.sister), getString(R.string.brother)));
        kinshipList.add(new NamesByGender(70, getString(R.string.granddaughter), getString(R.string.grandson)));
        kinshipList.add(new NamesByGender(80, getString(R.string.grandmother), getString(R.string.grandfather)));
        kinshipList.add(new NamesByGender(90, getString(R.string.great_granddaughter), getString(R.string.great_grandson)));
        kinshipList.add(new NamesByGender(100, getString(R.string.cousin_f), getString(R.string.cousin_m)));
        kinshipList.add(new NamesByGender(110, getString(R.string.aunt), getString(R.string.uncle)));
        kinshipList.add(new NamesByGender(1000, getString(R.string.other), getString(R.string.other)));
        kinshipList.add(new NamesByGender(1010, getString(R.string.none), getString(R.string.none)));

        //uzupełniam Kinship list
        for (NamesByGender v : kinshipList) {
            kinshipF.add(v.getFemaleForm());
            kinshipM.add(v.getMaleForm());
        }

        //sortowanie listy
        Collections.sort(kinshipF);
        Collections.sort(kinshipM);
    }

    private void civilStatusList() {
        civilStatusList.clear();
        // The placeholder for code 0 is a fixed string, not a localized resource.
        civilStatusList.add(new NamesByGender(0, "---", "---"));
        civilStatusList.add(new NamesByGender(1, getString(R.string.single_f), getString(R.string.single_m)));
        civilStatusList.add(new NamesByGender(2, getString(R.string.married_f), getString(R.string.married_m)));
        civilStatusList.add(new NamesByGender(3, getString(R.string.cohabitant_f), getString(R.string.cohabitant_m)));
        civilStatusList.add(new NamesByGender(4, getString(R.string.divorced_f), getString(R.string.divorced_m)));
        civilStatusList.add(new NamesByGender(5, getString(R.string.widow), getString(R.string.widower)));

        //uzupełniam Civil status list
        for (NamesByGender v : civilStatusList) {
            civilStatusF.add(v.getFemaleForm());
            civilStatusM.add(v.getMaleForm());
        }
    }

    private void initStats() {
        realm.beginTransaction();
        // Inside its own transaction, since Realm rejects writes outside one.
        realm.copyToRealm(new ObjectStats(0));
        realm.commitTransaction();
    }

    public void statsIncrement(int mode) {
        ObjectStats stats = realm.where(ObjectStats.class).findFirst();
        // With no stats record the call does nothing; otherwise exactly one transaction is opened
        // and committed.
        if (stats != null) {
            realm.beginTransaction();
            switch (mode) {
                case BACKUP:
                    stats.setBackupCount(stats.getBackupCount() + 1);
                    break;

                case RESTORE:
                    stats.setRestoreCount(stats.getRestoreCount() + 1);
                    break;

                case BT_SEND:
                    stats.setBluetoothSendCount(stats.getBluetoothSendCount() + 1);
                    break;

                case BT_RECEIVE:
                    stats.setBluetoothReceiveCount(stats.getBluetoothReceiveCount() + 1);
                    break;

                case SECURITY_ACCESS_RECOVERY:
                    stats.setSecurityAccessRecoveryCount(stats.getSecurityAccessRecoveryCount() + 1);
                    break;
            }
            realm.commitTransaction();
        }
    }

    public String stats() {
        String statsString;

        // first_run defaults to true when unset, so the string is "FIRST_RUN" until that flag is
        // stored as false.
        if (getPreferencesApp().getBoolean("first_run", true)) statsString = "FIRST_RUN";
        else {
            ObjectStats stats = realm.where(ObjectStats.class).findFirst();
            Boolean wasRealmRecreate = getPreferencesApp().getBoolean("was_realm_recreate", false);

            // Example: no recreation, security on, 2 recoveries, 3 backups, 1 restore, 0 sent, 4
            // received, 12 people, 30 events, 5 ads, 7 days gives
            // "_,sY2,br_3_1,btsr_0_4,p_12,e_30,ad_5,upt_7"; a missing last_run counts as today,
            // giving upt_0.
            statsString =
                    (wasRealmRecreate ? "X" : "_") +
                            ",s" + (realm.where(Settings.class).findFirst().getSecurityActive() ? "Y" : "N") +
                            stats.getSecurityAccessRecoveryCount() +
                            ",br_" + stats.getBackupCount() + "_" +
                            stats.getRestoreCount() +
                            ",btsr_" + stats.getBluetoothSendCount() + "_" +
                            stats.getBluetoothReceiveCount() +
                            ",p_" + String.valueOf(realm.where(Person.class).findAll().size()) +
                            ",e_" + statsEventsCount() +
                            ",ad_" + getPreferencesApp().getInt("view_ad_count", 0) +
                            ",upt_" + daysBetween(getPreferencesApp().getString("last_run", getTodayDate()), getTodayDate());

            // The flag is cleared once reported, so "X" appears in only one statistics string per
            // recreation.
            if (wasRealmRecreate)
                getPreferencesApp().edit().putBoolean("was_realm_recreate", false).apply();
        }

        return statsString;
    }

    public String getTodayDate() {
        // Eight digits, year then month then day, the format daysBetween parses.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private int daysBetween(String day1, String day2) {
        int daysBetween;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            long diff = myFormat.parse(day2).getTime() - myFormat.parse(day1).getTime();
            // Dividing by 86400000 ms per day and rounding absorbs daylight-saving shifts, e.g. a
            // 23-hour gap gives 0.958, rounded to 1; the result is negative when day1 is after
            // day2, and -1 when either string fails to parse.
            daysBetween = (int) Math.round(((diff / 86400000.0)));
        } catch (ParseException e) {
            daysBetween = -1;
        }
        return daysBetween;
    }

    private int statsEventsCount() {
        EventsSearch.start(this);
        int c = 0;
        // Counts events whose type code is below TODAY.
        for (Events v : eventsList) if (v.getTypeOfEvent() < TODAY) c++;
        return c;
    }

}
