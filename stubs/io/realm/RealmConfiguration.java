/*
 * Stand-in for Realm Java's RealmConfiguration (io.realm). Realm's core is native code built only
 * for Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls. The
 * database file lives in the app's files dir (from Realm.init) under the configuration's name.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final File file;
    final long schemaVersion;
    final RealmMigration migration;
    final byte[] encryptionKey;

    private RealmConfiguration(Builder builder) {
        file = new File(Realm.getFilesDir(), builder.name);
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        encryptionKey = builder.encryptionKey;
    }

    public static class Builder {
        private String name;
        private long schemaVersion;
        private RealmMigration migration;
        private byte[] encryptionKey;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        // Runs when the stored schema version is lower than this configuration's.
        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        // The stored data is encrypted with a key derived from this one.
        public Builder encryptionKey(byte[] key) {
            this.encryptionKey = key;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
