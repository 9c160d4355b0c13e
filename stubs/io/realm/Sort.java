/*
 * Stand-in for Realm Java's Sort (io.realm). Realm's core is native code built only for Android
 * devices and cannot load on the JVM host this app runs on (Robolectric), so stubs/io/realm is a
 * small object store of our own with only the members the app calls. The app sorts ascending only.
 */
package io.realm;

public enum Sort {
    ASCENDING
}
