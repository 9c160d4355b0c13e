/*
 * Stand-in for Realm Java's RealmSchema (io.realm). Realm's core is native code built only for
 * Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls. The app's
 * migration only fetches the schema, so it has no members.
 */
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }
}
