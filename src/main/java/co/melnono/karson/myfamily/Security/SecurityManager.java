/*
 * Keeps the app's security settings in one Realm Settings record and switches the PIN lock through
 * appContext.lockManager, with AppPinActivity as the lock screen. initSettings writes the record
 * with security off and no email. saveSettings, getSettings, sleepSecurity and wakeupSecurity read
 * the first record, so it must exist before they run.
 */
package co.melnono.karson.myfamily.Security;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.MainActivity;

public class SecurityManager {

    /**
     * True when at least one Settings record is stored; false means initSettings has not yet
     * written it.
     */
    public static Boolean isSettingsObject(App appContext) {

        return appContext.realm.where(Settings.class).findAll().size() > 0;

    }

    public static void initSettings(App appContext) {

        appContext.realm.beginTransaction();
        appContext.realm.copyToRealm(new Settings(false, null));
        appContext.realm.commitTransaction();

    }

    /**
     * Copies both fields onto the stored record inside one write transaction, which Realm requires
     * for changes to a managed object; the lookup expects the record from initSettings.
     */
    void saveSettings(App appContext, Settings settings) {

        Settings delta = appContext.realm.where(Settings.class).findFirst();
        appContext.realm.beginTransaction();
        delta.setSecurityActive(settings.getSecurityActive());
        delta.setEmail(settings.getEmail());
        appContext.realm.commitTransaction();

    }

    public static Settings getSettings(App appContext) {

        return appContext.realm.where(Settings.class).findFirst();

    }

    void startSecurity(App appContext) {
        appContext.lockManager.enableAppLock(appContext, AppPinActivity.class);
        appContext.lockManager.getAppLock().setShouldShowForgot(true);
    }

    /**
     * Enables the lock first so its passcode and forgot option can be reset on the lock object,
     * then turns it off.
     */
    void stopSecurity(App appContext) {
        appContext.lockManager.enableAppLock(appContext, AppPinActivity.class);
        if (appContext.lockManager.isAppLockEnabled()) {
            appContext.lockManager.getAppLock().setPasscode(null);
            appContext.lockManager.getAppLock().setShouldShowForgot(false);
        }
        appContext.lockManager.disableAppLock();
    }

    /**
     * Hides the forgot option in both states; an inactive lock is enabled only briefly and ends
     * disabled again.
     */
    void offForgotOption(App appContext) {

        if (appContext.lockManager.isAppLockEnabled()) {
            appContext.lockManager.getAppLock().setShouldShowForgot(false);
        } else {

            appContext.lockManager.enableAppLock(appContext, AppPinActivity.class);
            appContext.lockManager.getAppLock().setShouldShowForgot(false);
            appContext.lockManager.disableAppLock();
        }

    }

    void clearSecurityPin(App appContext) {
        appContext.lockManager.enableAppLock(appContext, AppPinActivity.class);
        appContext.lockManager.getAppLock().setPasscode(null);
        appContext.lockManager.disableAppLock();
    }

    /**
     * While security is on, MainActivity stays on the ignored list, so it skips the lock until
     * wakeupSecurity removes it.
     */
    public static void sleepSecurity (App appContext) {

        if (getSettings(appContext).getSecurityActive())
            appContext.lockManager.getAppLock().addIgnoredActivity(MainActivity.class);

    }

    public static void wakeupSecurity (App appContext) {

        if (getSettings(appContext).getSecurityActive())
            appContext.lockManager.getAppLock().removeIgnoredActivity(MainActivity.class);

    }
}
