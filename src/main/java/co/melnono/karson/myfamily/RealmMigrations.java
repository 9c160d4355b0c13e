/*
 * The migration Realm runs on a schema version change; it fetches the schema and returns without
 * altering it.
 */
package co.melnono.karson.myfamily;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

class RealmMigrations implements RealmMigration {

    // no schema changes are applied
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        realm.getSchema();
    }
}
