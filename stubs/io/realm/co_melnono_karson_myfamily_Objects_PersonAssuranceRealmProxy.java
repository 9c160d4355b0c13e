/*
 * Stand-in for the Realm proxy class Realm Java generates for PersonAssurance (io.realm). Realm's
 * core is native code built only for Android devices and cannot load on the JVM host this app runs
 * on (Robolectric), so stubs/io/realm is a small object store of our own with only the members the
 * app calls. A managed PersonAssurance is an instance of this subclass, so the Gson serializers
 * the app registers on it apply to stored objects. It declares no fields of its own.
 */
package io.realm;

import co.melnono.karson.myfamily.Objects.PersonAssurance;

public class co_melnono_karson_myfamily_Objects_PersonAssuranceRealmProxy extends PersonAssurance {
}
