/*
 * Stand-in for Realm Java's RealmFileException (io.realm.exceptions). Realm's core is native code
 * built only for Android devices and cannot load on the JVM host this app runs on (Robolectric),
 * so stubs/io/realm is a small object store of our own with only the members the app calls. Thrown
 * when the stored data can't be opened (wrong key, damaged file).
 */
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {

    public RealmFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
