// In-memory stand-in for Realm (the engine can't load on a JVM): hears each commit that changes what it watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
