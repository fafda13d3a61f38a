// In-memory stand-in for Realm (the engine can't load on a JVM): a live query result, re-evaluated after each change, whose listeners hear each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    private static final int[] NONE = new int[0];

    private final RealmQuery<E> query;
    private final Realm realm;
    private List<E> rows;
    private long seen = -1;
    private Watcher watcher;
    /** An async query's results stay empty until it has run (loaded), as Realm's do. */
    boolean loading;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.realm = query.realm();
        rows();
    }

    private synchronized List<E> rows() {
        if (loading) return new ArrayList<>();
        long version = realm == null ? 0 : realm.store.version;
        if (version != seen) {
            rows = query.rows();
            seen = version;
        }
        return rows;
    }

    @Override
    public E get(int index) { return rows().get(index); }

    @Override
    public int size() { return rows().size(); }

    /** False once its Realm is closed. */
    public boolean isValid() { return realm == null || !realm.isClosed(); }
    public boolean isLoaded() { return !loading; }
    /**
     * This returns true without running the query or clearing loading, so isLoaded() stays false,
     * whereas Realm's load() blocks until an async query's results are loaded.
     */
    public boolean load() { return true; }

    public RealmResults<E> sort(String field, Sort order) { return query.copy().sort(field, order).findAll(); }

    /**
     * Adding a listener here needs no looper and does not check for a null listener, whereas Realm
     * throws IllegalStateException on a thread without a looper and IllegalArgumentException for a
     * null listener.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) { watcher().listeners.add(listener); }
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) { watcher().listeners.add(listener); }
    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) { if (watcher != null) watcher.listeners.remove(listener); }
    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) { if (watcher != null) watcher.listeners.remove(listener); }
    public void removeAllChangeListeners() { if (watcher != null) watcher.listeners.clear(); }

    private Watcher watcher() {
        if (realm == null) throw new IllegalStateException("These results take no change listeners.");
        if (watcher == null) {
            watcher = new Watcher();
            realm.store.watch(watcher);
        }
        return watcher;
    }

    /** The first telling of an async query's listeners, once it has run. */
    void loaded() {
        loading = false;
        if (watcher != null) {
            watcher.shown = new ArrayList<>(rows());
            watcher.prints = watcher.prints(watcher.shown);
        }
        tell(new OrderedCollectionChangeSet(OrderedCollectionChangeSet.State.INITIAL, NONE, NONE, NONE));
    }

    @SuppressWarnings("unchecked")
    private void tell(OrderedCollectionChangeSet changes) {
        if (watcher == null || !isValid()) return;
        for (Object l : watcher.listeners) {
            if (l instanceof RealmChangeListener) ((RealmChangeListener<RealmResults<E>>) l).onChange(this);
            else ((OrderedRealmCollectionChangeListener<RealmResults<E>>) l).onChange(this, changes);
        }
    }

    private final class Watcher extends Store.Watch {
        final List<Object> listeners = new CopyOnWriteArrayList<>();
        private List<E> shown = new ArrayList<>(rows());
        private List<Object> prints = prints(shown);

        private List<Object> prints(List<E> list) {
            List<Object> out = new ArrayList<>();
            for (E e : list) out.add(Store.print(e, 2));
            return out;
        }

        /** Rows deleted (old indexes), inserted and changed (new indexes); a reordering counts as all deleted and inserted. */
        @Override
        Runnable check() {
            if (listeners.isEmpty() || !isValid() || loading) return null;
            List<E> now = query.rows();
            List<Object> nowPrints = prints(now);
            Map<Object, Integer> before = index(shown), after = index(now);
            List<Integer> deleted = new ArrayList<>(), inserted = new ArrayList<>(), changed = new ArrayList<>();
            List<Object> keptBefore = new ArrayList<>(), keptAfter = new ArrayList<>();
            for (int i = 0; i < shown.size(); i++) {
                if (after.containsKey(shown.get(i))) keptBefore.add(shown.get(i));
                else deleted.add(i);
            }
            for (int i = 0; i < now.size(); i++) {
                Integer old = before.get(now.get(i));
                if (old == null) inserted.add(i);
                else {
                    keptAfter.add(now.get(i));
                    if (!prints.get(old).equals(nowPrints.get(i))) changed.add(i);
                }
            }
            boolean moved = false;
            for (int i = 0; i < keptBefore.size(); i++) moved |= keptBefore.get(i) != keptAfter.get(i);
            if (moved) {
                deleted.clear();
                inserted.clear();
                changed.clear();
                for (int i = 0; i < shown.size(); i++) deleted.add(i);
                for (int i = 0; i < now.size(); i++) inserted.add(i);
            }
            shown = now;
            prints = nowPrints;
            if (deleted.isEmpty() && inserted.isEmpty() && changed.isEmpty()) return null;
            OrderedCollectionChangeSet changes = new OrderedCollectionChangeSet(OrderedCollectionChangeSet.State.UPDATE,
                    array(deleted), array(inserted), array(changed));
            return () -> tell(changes);
        }

        private Map<Object, Integer> index(List<E> list) {
            Map<Object, Integer> out = new IdentityHashMap<>();
            for (int i = 0; i < list.size(); i++) out.put(list.get(i), i);
            return out;
        }

        private int[] array(List<Integer> list) {
            return list.stream().mapToInt(Integer::intValue).toArray();
        }
    }
}
