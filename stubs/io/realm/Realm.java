// In-memory stand-in for Realm (the engine can't load on a JVM): an open handle on a configuration's in-memory rows.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean inTransaction;
    private boolean closed;
    /** Open instances of each store by thread: as in Realm, a thread's Realm stays open until each of its opens is closed. */
    private static final Map<Thread, Map<Store, Integer>> OPENS = new WeakHashMap<>();
    /**
     * The thread is kept only to count opens. Unlike Realm, which throws when an instance is used
     * from a thread other than its own, this stub checks the thread on no call.
     */
    private final Thread thread = Thread.currentThread();

    Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        synchronized (OPENS) {
            OPENS.computeIfAbsent(thread, t -> new IdentityHashMap<>()).merge(store, 1, Integer::sum);
        }
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context context() { return context; }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) { return new Realm(Store.open(configuration), configuration); }

    /** Drops the configuration's rows; the next open starts empty and runs its initial data again. */
    public static boolean deleteRealm(RealmConfiguration configuration) { return Store.delete(configuration); }

    public RealmConfiguration getConfiguration() { return configuration; }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
        inTransaction = true;
    }

    /** Ends the transaction; the listeners of this store hear it (on their own looper). */
    public void commitTransaction() {
        checkTransaction();
        Runnable tell;
        try {
            tell = store.committed();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
        tell.run();
    }

    /** Ends the transaction without telling listeners; the in-memory rows keep what was written. */
    public void cancelTransaction() {
        checkTransaction();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() { return inTransaction; }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
        if (inTransaction) commitTransaction();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        store.checkWrite();
        return store.put(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        store.checkWrite();
        if (!Store.hasPrimaryKey(object.getClass())) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.put(object, true, new IdentityHashMap<>());
    }

    public void insert(RealmModel object) { copyToRealm(object); }
    public void insert(Collection<? extends RealmModel> objects) { for (RealmModel o : objects) copyToRealm(o); }

    public void insertOrUpdate(RealmModel object) {
        store.checkWrite();
        store.put(object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) { for (RealmModel o : objects) insertOrUpdate(o); }

    /** An unmanaged deep copy: linked objects and lists are copied too. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkCopy(object);
        return Store.detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E o : objects) {
            checkCopy(o);
            out.add(Store.detach(o, done));
        }
        return out;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.checkWrite();
        for (Object row : store.rows(clazz)) store.delete(row);
    }

    public boolean isClosed() {
        synchronized (OPENS) {
            return closed && OPENS.get(thread).get(store) == null;
        }
    }

    @Override
    public void close() {
        if (inTransaction) cancelTransaction();
        if (closed) return;
        closed = true;
        synchronized (OPENS) {
            OPENS.get(thread).computeIfPresent(store, (s, n) -> n > 1 ? n - 1 : null);
        }
    }

    /** This stand-in takes no Realm-wide listeners, so there are none to remove. */
    public void removeAllChangeListeners() {
    }

    private void checkOpen() { if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed."); }
    private void checkTransaction() { if (!inTransaction) throw new IllegalStateException("The Realm is not in a write transaction."); }

    private void checkCopy(Object object) {
        checkOpen();
        if (object instanceof RealmObject && !(((RealmObject) object).isManaged() && ((RealmObject) object).isValid())) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}
