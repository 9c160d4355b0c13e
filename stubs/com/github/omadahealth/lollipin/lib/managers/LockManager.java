/*
 * Stand-in for lollipin's LockManager (com.github.omadahealth.lollipin, not served here), written
 * from its callers: App and Security.SecurityManager. It holds the one AppLock of the running app;
 * whether the lock is enabled is kept by that AppLock in the app's SharedPreferences.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager {

    private static LockManager instance;

    private AppLock appLock;

    public static synchronized LockManager getInstance() {
        if (instance == null) instance = new LockManager();
        return instance;
    }

    /**
     * Turns the lock on with lockActivity as its lock screen. The AppLock made by the first call
     * is kept (timeout, forgot flag and ignored activities live in it); a new Application, as in a
     * new process, gets a fresh one.
     */
    public void enableAppLock(Context context, Class<? extends AppLockActivity> lockActivity) {
        Context appContext = context.getApplicationContext();
        if (appLock == null || appLock.context != appContext) appLock = new AppLock(appContext);
        appLock.lockActivity = lockActivity;
        appLock.setEnabled(true);
    }

    public void disableAppLock() {
        if (appLock != null) appLock.setEnabled(false);
    }

    public boolean isAppLockEnabled() {
        return appLock != null && appLock.isEnabled();
    }

    /** Null until enableAppLock has been called once; still there after disableAppLock. */
    public AppLock getAppLock() {
        return appLock;
    }
}
