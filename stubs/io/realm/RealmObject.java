// In-memory stand-in for Realm (the engine can't load on a JVM): the base of model classes; a stored row is the object itself.
package io.realm;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RealmObject implements RealmModel {
    transient Store store;
    transient boolean deleted;
    private transient Watcher watcher;

    /** False once deleted from the Realm; an unmanaged object is valid. */
    public final boolean isValid() { return !deleted; }
    public final boolean isManaged() { return store != null; }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        store.checkWrite();
        store.delete(this);
    }

    /** The listener hears each commit that changes this object (or an object it links to) or deletes it. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) throw new IllegalArgumentException("Only managed objects can take change listeners.");
        if (watcher == null) {
            watcher = new Watcher();
            store.watch(watcher);
        }
        watcher.add(listener);
    }

    public final void removeAllChangeListeners() { if (watcher != null) watcher.listeners.clear(); }

    /** The first telling of an async query's listeners, once it has run. */
    void loaded() { if (watcher != null) watcher.listeners.forEach(l -> l.onChange(this)); }

    private final class Watcher extends Store.Watch {
        final List<RealmChangeListener<RealmObject>> listeners = new CopyOnWriteArrayList<>();
        private Object last = Store.print(RealmObject.this, 2);

        @SuppressWarnings({"unchecked", "rawtypes"})
        <E extends RealmModel> boolean add(RealmChangeListener<E> l) {
            return listeners.add((RealmChangeListener) l);
        }

        @Override
        Runnable check() {
            Object now = deleted ? null : Store.print(RealmObject.this, 2);
            boolean changed = !Objects.equals(now, last);
            last = now;
            if (!changed || listeners.isEmpty()) return null;
            return () -> listeners.forEach(l -> l.onChange(RealmObject.this));
        }
    }
}
