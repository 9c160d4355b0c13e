/*
 * Holds the app name, a version number and the list of people that are written into a backup.
 * ObjectBackupRestoreSerializer reads it through its getters.
 */
package co.melnono.karson.myfamily.BackupRestore;

import co.melnono.karson.myfamily.Objects.Person;

import io.realm.RealmResults;

public class ObjectBackupRestore {
    private String app;
    private int version;
    /**
     * Stored as live Realm results rather than a copied list.
     */
    private RealmResults<Person> persons;

    public ObjectBackupRestore(String app, int version, RealmResults<Person> persons) {
        this.app = app;
        this.version = version;
        this.persons = persons;
    }

    public String getApp() {
        return app;
    }


    public int getVersion() {
        return version;
    }

    public RealmResults<Person> getPersons() {
        return persons;
    }

}
