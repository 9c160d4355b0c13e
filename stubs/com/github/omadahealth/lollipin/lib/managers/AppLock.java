/*
 * Stand-in for lollipin's AppLock (com.github.omadahealth.lollipin, not served here), written from
 * its callers: App, Security.SecurityManager, Security.SecurityActivity and AddPersonActivity.
 * The enabled state and the PIN (as its SHA-256) persist in the app's SharedPreferences file
 * "app_lock"; the timeout, the forgot flag and the ignored activities are set by the app on every
 * start and live in memory.
 * The lock rule (run by PinCompatActivity): with the lock enabled and a PIN set, a screen that is
 * not ignored shows the lock screen (type 4) when it resumes more than the timeout after the last
 * pause of any PinCompatActivity or the last unlock, and on the first screen after the app starts.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class AppLock {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PASSCODE = "passcode";

    final Context context;
    Class<? extends AppLockActivity> lockActivity;

    private final SharedPreferences preferences;
    private long timeout;
    private boolean shouldShowForgot;
    private final Set<String> ignoredActivities = new HashSet<>();
    /** SystemClock.elapsedRealtime() of the last pause or unlock; -1 until the first one. */
    private long lastActive = -1;

    AppLock(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Accepted; the stand-in always counts only the time spent away from the app's screens. */
    public void setOnlyBackgroundTimeout(boolean onlyBackgroundTimeout) {
    }

    /** Accepted; the stand-in has no fingerprint entry, only the PIN. */
    public void setFingerprintAuthEnabled(boolean fingerprintAuthEnabled) {
    }

    public void setShouldShowForgot(boolean shouldShowForgot) {
        this.shouldShowForgot = shouldShowForgot;
    }

    boolean shouldShowForgot() {
        return shouldShowForgot;
    }

    /** Stores the PIN; null clears it. */
    public void setPasscode(String passcode) {
        if (passcode == null) preferences.edit().remove(KEY_PASSCODE).apply();
        else preferences.edit().putString(KEY_PASSCODE, sha256(passcode)).apply();
    }

    boolean isPasscodeSet() {
        return preferences.contains(KEY_PASSCODE);
    }

    boolean checkPasscode(String passcode) {
        return isPasscodeSet() && sha256(passcode).equals(preferences.getString(KEY_PASSCODE, null));
    }

    public void addIgnoredActivity(Class<?> activityClass) {
        ignoredActivities.add(activityClass.getName());
    }

    public void removeIgnoredActivity(Class<?> activityClass) {
        ignoredActivities.remove(activityClass.getName());
    }

    public boolean isIgnoredActivity(Activity activity) {
        return ignoredActivities.contains(activity.getClass().getName());
    }

    void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    /** Called by the lock screen after the right PIN. */
    void unlocked() {
        lastActive = SystemClock.elapsedRealtime();
    }

    /** PinCompatActivity.onPause. */
    public void onActivityPaused(Activity activity) {
        lastActive = SystemClock.elapsedRealtime();
    }

    /** PinCompatActivity.onResume: shows the lock screen when the rule above says so. */
    public void onActivityResumed(Activity activity) {
        if (isEnabled() && isPasscodeSet() && lockActivity != null && !isIgnoredActivity(activity)
                && (lastActive < 0 || SystemClock.elapsedRealtime() - lastActive > timeout)) {
            Intent intent = new Intent(activity, lockActivity);
            intent.putExtra("type", AppLockActivity.TYPE_CHECK);
            activity.startActivity(intent);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
