// In-memory stand-in for Realm (the engine can't load on a JVM): hears each commit that changes a RealmResults, with the rows changed.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
