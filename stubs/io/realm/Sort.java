// In-memory stand-in for Realm (the engine can't load on a JVM): sort order.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
