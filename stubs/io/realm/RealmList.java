/*
 * Stand-in for Realm Java's RealmList (io.realm). Realm's core is native code built only for
 * Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls. A plain
 * list; it has a public no-arg constructor so Gson can build it.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
