/*
 * Stand-in for lollipin's PinCompatActivity (com.github.omadahealth.lollipin, not served here):
 * the AppCompatActivity every screen of the app extends. It reports its pauses and resumes to the
 * AppLock, which shows the lock screen on return when the lock rule says so (see AppLock).
 */
package com.github.omadahealth.lollipin.lib;

import androidx.appcompat.app.AppCompatActivity;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;

public class PinCompatActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (appLock != null) appLock.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (appLock != null) appLock.onActivityPaused(this);
        super.onPause();
    }
}
