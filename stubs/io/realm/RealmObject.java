/*
 * Stand-in for Realm Java's RealmObject (io.realm). Realm's core is native code built only for
 * Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls. A managed
 * object knows its store; the field is transient, so Gson leaves it out.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("Object is not managed by Realm");
        store.remove(this);
    }
}
