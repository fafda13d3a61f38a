// In-memory stand-in for Realm (the engine can't load on a JVM): a schema migration step.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
