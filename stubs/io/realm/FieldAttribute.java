// In-memory stand-in for Realm (the engine can't load on a JVM): attributes a migration gives a field.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
